/*
 * Background task behind the country click: it connects the activity's client if needed, then
 * posts either TopUpCountryReadyRunnable or TopUpCountryFailedToast to the activity's handler.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class TopUpCountryLoadTask extends AsyncTask {

    final TopUpCountryClickListener listener;

    /**
     * Connects only when the client is not already connected, then checks again, because connect
     * may still leave the client disconnected.
     */
    protected Object doInBackground(Object params[]) {
        if (!listener.activity.client.isConnected())
            listener.activity.client.connect();

        if (listener.activity.client.isConnected())
            listener.activity.handler.post(new TopUpCountryReadyRunnable(this));
        else {
            TopUpClient.progressDialog.dismiss();
            listener.activity.handler.post(new TopUpCountryFailedToast(this));
        }
        return null;
    }

    protected void onPreExecute() {
        // The previous dialog is dismissed before the shared static field is replaced, so the old
        // one does not stay on screen.
        TopUpClient.progressDialog.dismiss();
        TopUpClient.progressDialog = ProgressDialog.show(listener.activity, "",
                listener.activity.getString(R.string.please_wait));
        TopUpClient.progressDialog.setCancelable(true);
    }

    TopUpCountryLoadTask(TopUpCountryClickListener listener) {
        super();
        this.listener = listener;
    }
}
