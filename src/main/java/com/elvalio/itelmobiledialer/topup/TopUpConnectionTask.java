package com.elvalio.itelmobiledialer.topup;

import android.content.Context;

/**
 * Stand-in: a connecting task whose failure shows TopUpConnectionClosedToast in its activity.
 */
class TopUpConnectionTask {

    final Context activity;

    TopUpConnectionTask(Context context) {
        super();
        activity = context;
    }

    // TODO(topup)
}
