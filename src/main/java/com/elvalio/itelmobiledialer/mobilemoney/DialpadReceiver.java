/*
 * Forwards two optional extras of each broadcast to MoneyTransferActivity: a string goes to
 * setInfoText and a boolean goes to setRegistrationStatus. Each extra is checked on its own, so
 * one intent can carry both, either one or neither.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the service's dial pad broadcasts: the info line and the registration icon.
 */
final class DialpadReceiver extends BroadcastReceiver {
	final MoneyTransferActivity activity;

	DialpadReceiver(MoneyTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_info")) {
			activity.setInfoText(intent.getStringExtra("com.elvalio.itelmobiledialer.message.update_info"));
		}
		if (intent.hasExtra("com.elvalio.itelmobiledialer.message.update_registration_image")) {
			// If the extra is present but does not hold a boolean, it reads as the false default.
			activity.setRegistrationStatus(intent.getBooleanExtra(
					"com.elvalio.itelmobiledialer.message.update_registration_image", false));
		}
	}
}
