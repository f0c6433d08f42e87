package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class TopUpOperatorLoadTask extends AsyncTask {

    final TopUpOperatorClickListener task;

    protected Object doInBackground(Object params[]) {
        if (!task.activity.client.isConnected())
            task.activity.client.connect();

        if (task.activity.client.isConnected()) {
            // operatorIndex is reset to 0 before the ready runnable is posted, so selection starts
            // from the first operator.
            task.activity.operatorIndex = 0;
            task.activity.handler.post(new TopUpOperatorReadyRunnable(this));
        } else {
            TopUpClient.progressDialog.dismiss();
            // The dialog is dismissed and the failure toast is posted through the handler, not
            // shown here.
            task.activity.handler.post(new TopUpOperatorFailedToast(this));
        }
        return null;
    }

    protected void onPreExecute() {
        TopUpClient.progressDialog.dismiss();
        TopUpClient.progressDialog = ProgressDialog.show(task.activity, "",
                task.activity.getString(R.string.please_wait));
        TopUpClient.progressDialog.setCancelable(true);
    }

    TopUpOperatorLoadTask(TopUpOperatorClickListener listener) {
        super();
        task = listener;
    }
}
