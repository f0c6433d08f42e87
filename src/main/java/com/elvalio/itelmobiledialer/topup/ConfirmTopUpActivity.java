/*
 * onCreate fills the labels from the lists and quote the shared TopUpClient already holds, so this
 * screen must open only once those replies have arrived, with indexes into those lists. The
 * confirm button's TopUpConfirmTask handles confirmation. ConfirmTopUpReceiver takes the
 * TOP_UP_RESULT broadcast, and ConfirmDialpadReceiver keeps the info line and registration icon
 * current. Both receivers are registered in onCreate and unregistered in onDestroy.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * The confirm screen of a top-up (extras "mobile", "country_index", "opeartor_index", "service_index"): shows
 * the choice and the server's quote; confirm submits it, and a submitted top-up goes into the log.
 */
public class ConfirmTopUpActivity extends Activity {

    /**
     * The process-wide client; its response is the quote shown here and, after a submit, the
     * server's answer.
     */
    TopUpClient client;
    String mobile;
    int operatorIndex;
    /**
     * Made on the UI thread in onCreate, so posted updaters run there.
     */
    Handler mainHandler;

    /**
     * Built with this activity when it is constructed, but listening only once onCreate registers
     * them.
     */
    private BroadcastReceiver resultReceiver = new ConfirmTopUpReceiver(this);
    private BroadcastReceiver dialpadReceiver = new ConfirmDialpadReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.confirm_top_up);
        client = TopUpClient.getInstance(this);
        mainHandler = new Handler();
        mobile = getIntent().getStringExtra("mobile");
        // A missing extra gives 0, the first operator.
        operatorIndex = getIntent().getIntExtra("opeartor_index", 0);

        ((TextView) findViewById(R.id.country_name)).setText((CharSequence) client.countryList.countries
                .get(getIntent().getIntExtra("country_index", 0)));
        ((TextView) findViewById(R.id.operator_name)).setText(((TopUpOperator) client.operatorList.operators
                .get(operatorIndex)).getName());
        ((TextView) findViewById(R.id.service_name)).setText((CharSequence) client.operatorList.services
                .get(getIntent().getIntExtra("service_index", 0)));
        ((TextView) findViewById(R.id.mobile_number)).setText(mobile);
        ((TextView) findViewById(R.id.top_up_message)).setText(client.response.message);
        findViewById(R.id.confirm_button).setOnClickListener(new TopUpConfirmTask(this));

        LocalBroadcastManager.getInstance(this).registerReceiver(resultReceiver,
                new IntentFilter("com.elvalio.itelmobiledialer.topup.TOP_UP_RESULT"));
        LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        // Seeds the info line and icon with the current values; later dialpad broadcasts update
        // them.
        mainHandler.post(new ConfirmInfoUpdater(this, ITelMobileDialerGUI.infoText));
        mainHandler.post(new ConfirmStatusUpdater(this, SIPProvider.registrationStatus ? R.drawable.active
                : R.drawable.inactive));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(resultReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
    }
}
