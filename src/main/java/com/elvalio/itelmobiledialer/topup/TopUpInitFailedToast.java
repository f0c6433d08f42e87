/*
 * Runnable posted by TopUpInitTask when the first connection fails; it shows a long not-connected
 * toast on the task's activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class TopUpInitFailedToast implements Runnable {

    final TopUpInitTask task;

    public void run() {
        Toast.makeText(task.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
    }

    TopUpInitFailedToast(TopUpInitTask topUpInitTask) {
        super();
        task = topUpInitTask;
    }
}
