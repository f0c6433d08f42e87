package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;

/**
 * The server's answer to a submit: its message is shown; a submitted top-up is logged as pending (status 2)
 * under the server's id, and the confirm screen closes with RESULT_OK.
 */
final class ConfirmTopUpReceiver extends BroadcastReceiver {

    final ConfirmTopUpActivity activity;

    public void onReceive(Context context, Intent intent) {
        TopUpClient.progressDialog.dismiss();
        TopUpResponse response = activity.client.response;
        Toast.makeText(activity, response.message, Toast.LENGTH_LONG).show();
        if (response.code.equals("0")) {
            ContactDataHelper.getInstance(activity).insertTopUp(response.data, activity.mobile, response.amount, 2);
            activity.setResult(Activity.RESULT_OK);
            activity.finish();
        }
    }

    ConfirmTopUpReceiver(ConfirmTopUpActivity confirmTopUpActivity) {
        super();
        activity = confirmTopUpActivity;
    }
}
