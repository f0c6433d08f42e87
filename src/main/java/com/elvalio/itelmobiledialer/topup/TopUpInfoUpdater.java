/*
 * Runnable that, when run, puts the stored text into the info TextView of the given
 * MobileTopUpActivity, so code holding the runnable can defer that text change.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class TopUpInfoUpdater implements Runnable {

    final MobileTopUpActivity activity;
    final CharSequence text;

    public void run() {
        ((TextView) activity.findViewById(R.id.info)).setText(text);
    }

    TopUpInfoUpdater(MobileTopUpActivity mobileRechargeActivity,
            CharSequence text) {
        super();
        activity = mobileRechargeActivity;
        this.text = text;
    }
}
