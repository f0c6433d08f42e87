/*
 * Handles the log screen's report and login-failed broadcasts. In both cases the shared progress
 * dialog is dismissed first. For a report, each entry of the client's logReport (server id to
 * status code) is written to the database, and the adapter then gets a freshly queried cursor.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.Iterator;
import java.util.Map;

/**
 * The server's status report: each reported record's status is stored and the log redrawn. A failed login of
 * the refresh's connection is shown as a toast.
 */
final class TopUpLogReportReceiver extends BroadcastReceiver {

    final TopUpLogReportActivity activity;

    public void onReceive(Context context, Intent intent) {
        TopUpClient.progressDialog.dismiss();
        if (intent.getAction().equals("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED")) {
            Toast.makeText(activity, R.string.login_failed, Toast.LENGTH_LONG).show();
            return;
        }
        ContactDataHelper helper = ContactDataHelper.getInstance(activity);
        // Every entry is written before the list is requeried, so the new cursor already shows the
        // new statuses.
        for (Iterator iterator = activity.client.logReport.entrySet().iterator(); iterator.hasNext();) {
            Map.Entry entry = (Map.Entry) iterator.next();
            helper.updateTopUpStatus((String) entry.getKey(), ((Integer) entry.getValue()).intValue());
        }
        // The old cursor is closed only after the adapter holds the new one, so the list never
        // reads a closed cursor.
        Cursor old = activity.adapter.cursor;
        activity.adapter.refreshCursor(helper.getTopUpLog());
        old.close();
    }

    TopUpLogReportReceiver(TopUpLogReportActivity topUpLogReportActivity) {
        super();
        activity = topUpLogReportActivity;
    }
}
