package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.os.Handler;

/**
 * Stand-in: the confirm screen of a top-up (extras "mobile", "country_index", "opeartor_index",
 * "service_index").
 */
public class ConfirmTopUpActivity extends Activity {

    TopUpClient client;
    String mobile;
    int operatorIndex;
    Handler mainHandler;

    // TODO(topup)
}
