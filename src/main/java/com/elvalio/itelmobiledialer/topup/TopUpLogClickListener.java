package com.elvalio.itelmobiledialer.topup;

import android.content.Intent;
import android.view.View;

/**
 * The log button of the top-up screen: opens the top-up log.
 */
final class TopUpLogClickListener implements View.OnClickListener {

    final MobileTopUpActivity activity;

    public void onClick(View view) {
        activity.startActivity(new Intent(activity, TopUpLogReportActivity.class));
    }

    TopUpLogClickListener(MobileTopUpActivity mobileRechargeActivity) {
        super();
        activity = mobileRechargeActivity;
    }
}
