/*
 * Background task behind the operator click. It connects the client if needed, resets the
 * activity's operatorIndex to 0 and posts TopUpOperatorReadyRunnable. When no connection is made,
 * it dismisses the dialog and posts TopUpOperatorFailedToast instead.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class TopUpOperatorLoadTask extends AsyncTask {

    final TopUpOperatorClickListener listener;

    protected Object doInBackground(Object params[]) {
        if (!listener.activity.client.isConnected())
            listener.activity.client.connect();

        if (listener.activity.client.isConnected()) {
            // The index is reset before the ready runnable is posted, so it is already 0 when that
            // runnable runs.
            listener.activity.operatorIndex = 0;
            listener.activity.handler.post(new TopUpOperatorReadyRunnable(this));
        } else {
            TopUpClient.progressDialog.dismiss();
            listener.activity.handler.post(new TopUpOperatorFailedToast(this));
        }
        return null;
    }

    protected void onPreExecute() {
        // Closes the old shared dialog before replacing it; the new dialog can be cancelled by the
        // user.
        TopUpClient.progressDialog.dismiss();
        TopUpClient.progressDialog = ProgressDialog.show(listener.activity, "",
                listener.activity.getString(R.string.please_wait));
        TopUpClient.progressDialog.setCancelable(true);
    }

    TopUpOperatorLoadTask(TopUpOperatorClickListener listener) {
        super();
        this.listener = listener;
    }
}
