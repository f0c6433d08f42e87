/*
 * Runnable that, when run, sets the stored drawable resource as the background of the
 * registration_status ImageView in the given MobileTopUpActivity, so a status icon change can be
 * deferred.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class TopUpStatusUpdater implements Runnable {

    final MobileTopUpActivity activity;
    final int resId;

    public void run() {
        ((ImageView) activity.findViewById(R.id.registration_status)).setBackgroundResource(resId);
    }

    TopUpStatusUpdater(MobileTopUpActivity mobileRechargeActivity, int resId) {
        super();
        activity = mobileRechargeActivity;
        this.resId = resId;
    }
}
