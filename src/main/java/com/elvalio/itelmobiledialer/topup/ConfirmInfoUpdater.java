/*
 * Runnable that, when run, puts the stored text into the info TextView of the given
 * ConfirmTopUpActivity, so code holding the runnable can defer that text change.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class ConfirmInfoUpdater implements Runnable {

    final ConfirmTopUpActivity activity;
    final CharSequence text;

    public void run() {
        ((TextView) activity.findViewById(R.id.info)).setText(text);
    }

    ConfirmInfoUpdater(ConfirmTopUpActivity confirmTopUpActivity,
            CharSequence text) {
        super();
        activity = confirmTopUpActivity;
        this.text = text;
    }
}
