/*
 * Runnable that, when run, sets the stored drawable resource as the background of the
 * registration_status ImageView in the given ConfirmTopUpActivity, so a status icon change can be
 * deferred.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.ImageView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class ConfirmStatusUpdater implements Runnable {

    final ConfirmTopUpActivity activity;
    final int resId;

    public void run() {
        ((ImageView) activity.findViewById(R.id.registration_status)).setBackgroundResource(resId);
    }

    ConfirmStatusUpdater(ConfirmTopUpActivity confirmTopUpActivity, int resId) {
        super();
        activity = confirmTopUpActivity;
        this.resId = resId;
    }
}
