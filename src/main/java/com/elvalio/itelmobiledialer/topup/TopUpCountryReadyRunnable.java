package com.elvalio.itelmobiledialer.topup;

/**
 * Posted once the client is connected after a country was chosen: the chosen country's prefix is kept for the
 * submit and its operators are asked for (answered by TOP_UP_OPERATOR_LIST).
 */
class TopUpCountryReadyRunnable implements Runnable {

    final TopUpCountryLoadTask task;

    public void run() {
        MobileTopUpActivity activity = task.listener.activity;
        TopUpCountryList countryList = activity.client.countryList;
        countryList.prefix = (String) countryList.prefixes.get(activity.countrySpinner.getSelectedItemPosition());
        TopUpRequests.requestOperators(activity.client.getSession(), countryList.prefix,
                TopUpClient.fieldSeparator);
    }

    TopUpCountryReadyRunnable(TopUpCountryLoadTask task) {
        super();
        this.task = task;
    }
}
