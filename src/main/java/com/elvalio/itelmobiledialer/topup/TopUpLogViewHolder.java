package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Child views of one top-up log row. textView is the time in a record and the title in a header.
 */
class TopUpLogViewHolder {
    int viewType;
    TextView nameView;
    ImageView typeIcon;
    TextView numberView;
    TextView textView;
    ImageView contactImage;
    TextView durationView;
    long id;
}
