/*
 * Runnable posted by TopUpCountryLoadTask when it cannot connect; it shows a long not-connected
 * toast on the listener's activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class TopUpCountryFailedToast implements Runnable {

    final TopUpCountryLoadTask task;

    public void run() {
        Toast.makeText(task.listener.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG)
                .show();
    }

    TopUpCountryFailedToast(TopUpCountryLoadTask topUpCountryLoadTask) {
        super();
        task = topUpCountryLoadTask;
    }
}
