/*
 * Task that sends the final top-up request for the activity reached through a TopUpConfirmTask. It
 * connects if needed, then sends the chosen operator's code, the mobile number, the stored
 * response data and the country prefix. Without a connection it dismisses the dialog and posts
 * TopUpSubmitFailedToast to the activity's mainHandler.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class TopUpSubmitTask extends AsyncTask {

    final TopUpConfirmTask task;

    protected Object doInBackground(Object params[]) {
        if (!task.activity.client.isConnected())
            task.activity.client.connect();

        if (task.activity.client.isConnected()) {
            // The operator is read at operatorIndex and client.response.data is reused, so both
            // must be set before this runs. The last argument is the prefix followed by the field
            // separator and then the record separator: prefix P with separators F and R gives PFR.
            TopUpRequests.send(task.activity.client.getSession(),
                    ((TopUpOperator) task.activity.client.operatorList.operators.get(task.activity.operatorIndex))
                            .getCode(), task.activity.mobile, task.activity.client.response.data,
                    TopUpClient.fieldSeparator, (new StringBuilder())
                            .append(task.activity.client.countryList.prefix)
                            .append(TopUpClient.fieldSeparator).append(TopUpClient.recordSeparator)
                            .toString());
        } else {
            TopUpClient.progressDialog.dismiss();
            // This activity posts through mainHandler rather than through a field named handler.
            task.activity.mainHandler.post(new TopUpSubmitFailedToast(this));
        }

        return null;
    }

    protected void onPreExecute() {
        // Closes the old shared dialog before replacing it with a cancellable wait dialog.
        TopUpClient.progressDialog.dismiss();
        TopUpClient.progressDialog = ProgressDialog.show(task.activity, "",
                task.activity.getString(R.string.please_wait));
        TopUpClient.progressDialog.setCancelable(true);
    }

    TopUpSubmitTask(TopUpConfirmTask topUpConfirmTask) {
        super();
        task = topUpConfirmTask;
    }
}
