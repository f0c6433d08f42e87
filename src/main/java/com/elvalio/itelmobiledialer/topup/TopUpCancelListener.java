/*
 * Cancel listener for the progress dialog of a TopUpInitTask: cancelling the dialog finishes the
 * task's activity and shows a request-cancelled toast through the application context, which stays
 * valid after finish.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class TopUpCancelListener implements DialogInterface.OnCancelListener {

    final TopUpInitTask task;

    public void onCancel(DialogInterface dialog) {
        task.activity.finish();
        Toast.makeText(task.activity.getApplicationContext(), R.string.request_cancelled,
                Toast.LENGTH_SHORT).show();
    }

    TopUpCancelListener(TopUpInitTask topUpInitTask) {
        super();
        task = topUpInitTask;
    }
}
