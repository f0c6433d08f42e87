/*
 * The shared TopUpClient talks to the server, and its replies arrive as local broadcasts.
 * TopUpActionReceiver takes the four actions filtered here and TopUpDialpadReceiver the dialpad
 * updates; both live from onCreate to onDestroy. onCreate starts TopUpInitTask, and the next,
 * amount and log buttons each have their own listener. showCountryList and showOperatorList
 * rebuild the spinners from client.countryList and client.operatorList, so they must run after
 * those lists are set.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.Spinner;

import com.elvalio.itelmobiledialer.dialer.ITelMobileDialerGUI;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * The top-up screen: on opening it logs in and loads the countries; step 1 (after "next") loads the chosen
 * country's operators and services; then the mobile number's amount is asked for, and confirmation opens.
 */
public class MobileTopUpActivity extends Activity {

    /**
     * Process-wide, so the lists it loads here are the ones the confirm screen reads.
     */
    TopUpClient client;
    /**
     * Made on the UI thread in onCreate, so the updaters posted to it run there.
     */
    Handler handler;
    EditText mobileInput;
    Spinner countrySpinner;
    Spinner operatorSpinner;
    Spinner serviceSpinner;
    int step;
    View formLayout;
    View serviceLayout;
    View progressLayout;
    int operatorIndex;

    private BroadcastReceiver actionReceiver = new TopUpActionReceiver(this);
    private BroadcastReceiver dialpadReceiver = new TopUpDialpadReceiver(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mobile_top_up);
        client = TopUpClient.getInstance(this);
        handler = new Handler();
        mobileInput = (EditText) findViewById(R.id.mobile_number);
        countrySpinner = (Spinner) findViewById(R.id.country_spinner);
        operatorSpinner = (Spinner) findViewById(R.id.operator_spinner);
        serviceSpinner = (Spinner) findViewById(R.id.service_spinner);
        formLayout = findViewById(R.id.top_up_form_layout);
        serviceLayout = findViewById(R.id.top_up_service_layout);
        progressLayout = findViewById(R.id.top_up_progress_layout);
        findViewById(R.id.next_button).setOnClickListener(new TopUpCountryClickListener(this));
        findViewById(R.id.get_amount_button).setOnClickListener(new TopUpOperatorClickListener(this));
        findViewById(R.id.top_up_log_button).setOnClickListener(new TopUpLogClickListener(this));

        // LOGIN_FAILED comes when the server's login code is not "0"; the other three announce the
        // countries, the operators with their services, and the quote.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_COUNTRY_LIST");
        filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_OPERATOR_LIST");
        filter.addAction("com.elvalio.itelmobiledialer.topup.TOP_UP_AMOUNT");
        filter.addAction("com.elvalio.itelmobiledialer.topup.LOGIN_FAILED");
        LocalBroadcastManager.getInstance(this).registerReceiver(actionReceiver, filter);
        LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
                new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
        handler.post(new TopUpInfoUpdater(this, ITelMobileDialerGUI.infoText));
        handler.post(new TopUpStatusUpdater(this, SIPProvider.registrationStatus ? R.drawable.active
                : R.drawable.inactive));

        // The tasks dismiss the shared dialog before showing theirs.
        TopUpClient.progressDialog = new ProgressDialog(this);
        (new TopUpInitTask(this)).execute(new String[] {
            ""
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(this).unregisterReceiver(actionReceiver);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
    }

    // A submitted top-up is shown in the log.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 12322 with RESULT_OK, which ConfirmTopUpReceiver sets after a
        // submit with code "0", replaces this screen with the log report; any other result, such
        // as a back press, leaves it open.
        if (requestCode == 12322 && resultCode == RESULT_OK) {
            startActivity(new Intent(this, TopUpLogReportActivity.class));
            // Finishing here means back from the log does not return to this form.
            finish();
        }
    }

    void showCountryList() {
        // Spinner position i shows countries.get(i), the same index the parallel prefixes list
        // uses.
        countrySpinner.setAdapter(new ArrayAdapter(this, R.layout.simple_spinner_item,
                client.countryList.countries));
    }

    void showOperatorList() {
        // Names follow the operators list order, so a spinner position indexes
        // client.operatorList.operators directly, as ConfirmTopUpActivity's operatorIndex does.
        ArrayList names = new ArrayList();
        for (Iterator iterator = client.operatorList.operators.iterator(); iterator.hasNext();)
            names.add(((TopUpOperator) iterator.next()).getName());
        operatorSpinner.setAdapter(new ArrayAdapter(this, R.layout.simple_spinner_item, names));
        // The services are the top-up values from the OPERATORS reply.
        serviceSpinner.setAdapter(new ArrayAdapter(this, R.layout.simple_spinner_item,
                client.operatorList.services));
        progressLayout.setVisibility(View.GONE);
    }

    // The mobile number is the national number: digits only.
    boolean validateInput() {
        // matches needs the whole text to be digits: "12345" passes, while empty text, spaces or
        // "+123" fail.
        if (mobileInput.getText().toString().matches("[0-9]+"))
            return true;
        mobileInput.setError(getString(R.string.enter_mobile_number_digits));
        return false;
    }
}
