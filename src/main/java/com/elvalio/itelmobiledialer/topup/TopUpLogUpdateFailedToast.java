/*
 * Runnable posted by TopUpLogLoadTask when it cannot connect; it shows a long update-failed toast
 * on the task's activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class TopUpLogUpdateFailedToast implements Runnable {

    final TopUpLogLoadTask task;

    public void run() {
        Toast.makeText(task.activity, R.string.update_failed_alert, Toast.LENGTH_LONG).show();
    }

    TopUpLogUpdateFailedToast(TopUpLogLoadTask topUpLogLoadTask) {
        super();
        task = topUpLogLoadTask;
    }
}
