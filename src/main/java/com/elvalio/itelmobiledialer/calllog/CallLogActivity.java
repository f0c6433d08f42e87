package com.elvalio.itelmobiledialer.calllog;

import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

/**
 * Stand-in: the call-log tab screen (three pages under leftTab, middleTab and rightTab, hosted in
 * RootActivity). Only the members the code uses are here.
 */
public class CallLogActivity extends FragmentActivity {
    // TODO(calllog)
    TextView leftTab;
    TextView middleTab;
    TextView rightTab;
    CallLogFragment firstPageFragment;
    CallHistoryFragment secondPageFragment;
    CallLogFragment thirdPageFragment;
}
