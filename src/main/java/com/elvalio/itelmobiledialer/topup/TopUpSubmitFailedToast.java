/*
 * Runnable posted by TopUpSubmitTask when it cannot connect; it reaches the activity through the
 * task's TopUpConfirmTask and shows a long not-connected toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class TopUpSubmitFailedToast implements Runnable {

    final TopUpSubmitTask task;

    public void run() {
        Toast.makeText(task.task.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG)
                .show();
    }

    TopUpSubmitFailedToast(TopUpSubmitTask topUpSubmitTask) {
        super();
        task = topUpSubmitTask;
    }
}
