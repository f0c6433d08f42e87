package com.elvalio.itelmobiledialer.topup;

/**
 * Stand-in: posted once the client is connected after a country was chosen; asks the server for
 * that country's operators (answered by TOP_UP_OPERATOR_LIST).
 */
class TopUpCountryReadyRunnable implements Runnable {

    final TopUpCountryLoadTask task;

    public void run() {
        // TODO(topup)
    }

    TopUpCountryReadyRunnable(TopUpCountryLoadTask topUpcountryloadtask) {
        super();
        task = topUpcountryloadtask;
    }
}
