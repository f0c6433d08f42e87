package com.elvalio.itelmobiledialer.calllog;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Views of one calllog_items row of the call history, kept in the row's tag, plus the row's _id.
 */
final class CallHistoryItemHolder {
    CheckBox itemSelect;
    LinearLayout logItem;
    boolean headerNeeded;
    TextView header;
    TextView pclName;
    ImageView pclType;
    TextView pclNumber;
    TextView pclTime;
    ImageView contactImage;
    LinearLayout headerSpec;
    TextView pclDuration;
    long id;
}
