package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Only makes sure the client is connected. On success it posts TopUpCountryReadyRunnable;
 * otherwise it dismisses the dialog and posts a failure toast.
 */
final class TopUpCountryLoadTask extends AsyncTask {

    final TopUpCountryClickListener task;

    protected Object doInBackground(Object params[]) {
        if (!task.activity.client.isConnected())
            task.activity.client.connect();

        if (task.activity.client.isConnected())
            task.activity.handler.post(new TopUpCountryReadyRunnable(this));
        else {
            TopUpClient.progressDialog.dismiss();
            task.activity.handler.post(new TopUpCountryFailedToast(this));
        }
        return null;
    }

    protected void onPreExecute() {
        // Replaces the shared static dialog after dismissing whatever an earlier task left
        // showing.
        TopUpClient.progressDialog.dismiss();
        TopUpClient.progressDialog = ProgressDialog.show(task.activity, "",
                task.activity.getString(R.string.please_wait));
        TopUpClient.progressDialog.setCancelable(true);
    }

    TopUpCountryLoadTask(TopUpCountryClickListener listener) {
        super();
        task = listener;
    }
}
