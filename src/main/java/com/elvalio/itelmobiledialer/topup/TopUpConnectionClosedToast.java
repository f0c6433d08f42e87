package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Posted runnable that shows the connection-closed toast. It holds the TopUpConnectionTask only to
 * reach its context.
 */
class TopUpConnectionClosedToast implements Runnable {

    final TopUpConnectionTask task;

    public void run() {
        Toast.makeText(task.context, R.string.connection_closed_alert, Toast.LENGTH_SHORT).show();
    }

    TopUpConnectionClosedToast(TopUpConnectionTask topUpConnectionTask) {
        super();
        task = topUpConnectionTask;
    }
}
