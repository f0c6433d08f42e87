package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;

/**
 * Stand-in: the client of the top-up server. Replies fill countryList, operatorList, response and
 * logReport and are announced by the com.elvalio.itelmobiledialer.topup.* broadcasts.
 */
public class TopUpClient {

    public static ProgressDialog progressDialog;
    public static String fieldSeparator;
    public static String recordSeparator;

    public TopUpCountryList countryList;
    public TopUpOperatorList operatorList;
    public TopUpResponse response;
    public Object logReport;

    public static void requestTopUp(String username, String password, String host, int port) {
        // TODO(topup)
    }

    public boolean isConnected() {
        // TODO(topup)
        return false;
    }

    public void connect() {
        // TODO(topup)
    }

    public Object getSession() {
        // TODO(topup)
        return null;
    }
}
