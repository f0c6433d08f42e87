/*
 * Task that opens a fresh top-up session for a MobileTopUpActivity. onPreExecute shows a
 * cancellable wait dialog whose cancel finishes the activity. The background step connects, clears
 * the cached lists, response and log report, and then either sends the opening request or reports
 * the failure and finishes.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class TopUpInitTask extends AsyncTask {
    final MobileTopUpActivity activity;

    protected Object doInBackground(Object params[]) {
        // Unlike the other load tasks, this one calls connect without checking isConnected first.
        activity.client.connect();
        // drop everything loaded in a previous session
        TopUpClient client = activity.client;
        client.countryList = null;
        client.operatorList = null;
        client.response = null;
        client.logReport = null;
        if (activity.client.isConnected())
            TopUpRequests.send(activity.client.getSession(), TopUpClient.fieldSeparator);
        else {
            TopUpClient.progressDialog.dismiss();
            activity.handler.post(new TopUpInitFailedToast(this));
            activity.finish();
        }
        return null;
    }

    protected void onPreExecute() {
        TopUpClient.progressDialog.dismiss();
        // The arguments false and true make the dialog not indeterminate and cancellable, with
        // TopUpCancelListener as its cancel callback.
        TopUpClient.progressDialog = ProgressDialog.show(activity, "",
                activity.getString(R.string.please_wait), false, true,
                new TopUpCancelListener(this));
        TopUpClient.progressDialog.setCancelable(true);
    }

    TopUpInitTask(MobileTopUpActivity mobileRechargeActivity) {
        super();
        activity = mobileRechargeActivity;
    }
}
