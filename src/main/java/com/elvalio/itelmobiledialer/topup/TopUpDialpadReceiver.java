/*
 * Passes the service's dial pad broadcasts on to the top-up screen. Each extra present in the
 * intent becomes a runnable posted to the screen's handler, which updates the info line or the
 * registration icon.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Takes the service's dial pad broadcasts on the top-up screen: the info line and the registration icon.
 */
final class TopUpDialpadReceiver extends BroadcastReceiver {

    final MobileTopUpActivity activity;

    public void onReceive(Context context, Intent intent) {
        // The two extras are checked separately, so one broadcast can carry both and queue both
        // updates, info first.
        if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_info"))
            activity.handler.post(new TopUpInfoUpdater(activity,
                    intent.getStringExtra("com.elvalio.itelmobiledialer.message.update_info")));
        // A true flag picks the active icon and false the inactive one.
        if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_registration_image"))
            activity.handler.post(new TopUpStatusUpdater(activity, intent.getBooleanExtra(
                    "com.elvalio.itelmobiledialer.message.update_registration_image", false) ? R.drawable.active
                    : R.drawable.inactive));
    }

    TopUpDialpadReceiver(MobileTopUpActivity owner) {
        super();
        activity = owner;
    }
}
