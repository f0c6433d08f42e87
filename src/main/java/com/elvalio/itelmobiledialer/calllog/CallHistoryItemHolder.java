package com.elvalio.itelmobiledialer.calllog;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Views of one call-history row that the name and photo tasks fill.
 */
final class CallHistoryItemHolder {
    TextView pclName;
    TextView pclNumber;
    ImageView contactImage;
}
