package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

/**
 * Stand-in: the top-up screen (country, operator, service, mobile number).
 */
public class MobileTopUpActivity extends Activity {

    TopUpClient client;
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

    void showCountryList() {
        // TODO(topup)
    }

    void showOperatorList() {
        // TODO(topup)
    }

    boolean validateInput() {
        // TODO(topup)
        return false;
    }
}
