package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in: the top-up log (TopUpLogAdapter) with status refresh (TopUpLogLoadTask).
 */
public class TopUpLogReportActivity extends Activity {

    TopUpClient client;
    String[] selectedIds;
    Handler handler;

    // TODO(topup)
}
