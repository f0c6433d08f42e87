/*
 * Runnable that, when run, puts the stored text into the info TextView of the given
 * TopUpLogReportActivity, so code holding the runnable can defer that text change.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

class TopUpLogInfoUpdater implements Runnable {

    final TopUpLogReportActivity activity;
    final CharSequence text;

    public void run() {
        ((TextView) activity.findViewById(R.id.info)).setText(text);
    }

    TopUpLogInfoUpdater(TopUpLogReportActivity topUpLogReportActivity,
            CharSequence text) {
        super();
        activity = topUpLogReportActivity;
        this.text = text;
    }
}
