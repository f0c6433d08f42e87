/*
 * Runnable that, when run, sets the stored drawable resource as the background of the
 * registration_status ImageView in the given TopUpLogReportActivity, so a status icon change can
 * be deferred.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class TopUpLogStatusUpdater implements Runnable {

    final TopUpLogReportActivity activity;
    final int resId;

    public void run() {
        ((ImageView) activity.findViewById(R.id.registration_status)).setBackgroundResource(resId);
    }

    TopUpLogStatusUpdater(TopUpLogReportActivity topUpLogReportActivity, int resId) {
        super();
        activity = topUpLogReportActivity;
        this.resId = resId;
    }
}
