package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Posted runnable that shows the not-connected toast when the operator load task cannot connect.
 */
class TopUpOperatorFailedToast implements Runnable {

    final TopUpOperatorLoadTask task;

    public void run() {
        Toast.makeText(task.listener.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG)
                .show();
    }

    TopUpOperatorFailedToast(TopUpOperatorLoadTask task) {
        super();
        this.task = task;
    }
}
