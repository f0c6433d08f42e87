/*
 * Shows the stored top-up log as a multiple-choice list and lets the user refresh the status of
 * the checked rows. onCreate loads the log cursor into the adapter, wires the refresh button and
 * registers both receivers with the local broadcast manager. onDestroy unregisters them and closes
 * the adapter's cursor. The report receiver swaps in a new cursor after each update, so the cursor
 * closed at the end is whichever one is current then.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.ListView;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * The top-up log (TopUpLogAdapter, a header per day) with a status refresh of the selected rows
 * (TopUpLogLoadTask, answered by TOP_UP_LOG_REPORT).
 */
public class TopUpLogReportActivity extends Activity {

    /**
     * This is the shared client, and the report receiver reads its logReport map.
     */
    TopUpClient client;
    /**
     * These are the server ids of the checked records, set by the refresh listener just before it
     * starts the load task; the array stays empty until the first refresh.
     */
    String[] selectedIds = new String[0];
    Handler handler;
    ListView listView;
    TopUpLogAdapter adapter;

    private BroadcastReceiver reportReceiver = new TopUpLogReportReceiver(this);
    private BroadcastReceiver dialpadReceiver = new TopUpLogDialpadReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.top_up_log_report);
        client = TopUpClient.getInstance(this);
        handler = new Handler();
        listView = (ListView) findViewById(R.id.top_up_log_list);
        // Multiple choice is what lets the refresh listener collect several rows through
        // getCheckedItemPositions.
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        adapter = new TopUpLogAdapter(this, "date");
        listView.setAdapter(adapter);
        adapter.refreshCursor(ContactDataHelper.getInstance(this).getTopUpLog());
        findViewById(R.id.refresh_button).setOnClickListener(new TopUpLogRefreshClickListener(this));

        // LOGIN_FAILED goes to the same receiver, which then only dismisses the dialog and shows a
        // toast.
        IntentFilter filter = new IntentFilter("com.elvalio.itelmobiledialer.topup.TOP_UP_LOG_REPORT");
        filter.addAction("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
        LocalBroadcastManager.getInstance(this).registerReceiver(reportReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        // Seeds the info line and icon with the current values, because broadcasts bring only
        // later changes.
        handler.post(new TopUpLogInfoUpdater(this, ITelMobileDialerGUI.infoText));
        handler.post(new TopUpLogStatusUpdater(this, SIPProvider.registrationStatus ? R.drawable.active
                : R.drawable.inactive));

        // The tasks dismiss the shared dialog before showing theirs.
        TopUpClient.progressDialog = new ProgressDialog(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receivers are removed before the cursor is closed, so a late report cannot swap
        // cursors on a destroyed screen.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(reportReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
        adapter.cursor.close();
    }
}
