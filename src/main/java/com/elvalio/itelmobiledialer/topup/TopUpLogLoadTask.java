/*
 * Task that requests log details for the report activity. It connects if needed and sends a
 * request with the activity's selected ids. When no connection is made, it dismisses the wait
 * dialog and posts TopUpLogUpdateFailedToast to the activity's handler.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class TopUpLogLoadTask extends AsyncTask {

    final TopUpLogReportActivity activity;

    protected Object doInBackground(Object params[]) {
        if (!activity.client.isConnected())
            activity.client.connect();

        if (activity.client.isConnected()) {
            // With no selected ids nothing is sent; only the dialog is closed.
            if (activity.selectedIds.length > 0)
                TopUpRequests.send(activity.client.getSession(), activity.selectedIds,
                        TopUpClient.fieldSeparator);
            else
                TopUpClient.progressDialog.dismiss();
        } else {
            TopUpClient.progressDialog.dismiss();
            activity.handler.post(new TopUpLogUpdateFailedToast(this));
        }

        return null;
    }

    protected void onPreExecute() {
        TopUpClient.progressDialog.dismiss();
        // This dialog shows the getting-data title above the wait message and replaces the shared
        // static dialog after the old one is dismissed.
        TopUpClient.progressDialog = ProgressDialog.show(activity,
                activity.getString(R.string.getting_data), activity.getString(R.string.please_wait));
        TopUpClient.progressDialog.setCancelable(true);
    }

    TopUpLogLoadTask(TopUpLogReportActivity topUpLogReportActivity) {
        super();
        activity = topUpLogReportActivity;
    }
}
