/*
 * Applies the service's dial pad broadcasts to the dial pad screen. Every extra found updates one
 * view or stored value of the GUI; several extras in one intent are all applied, in the order
 * checked.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

// The service's dial pad broadcasts (com.elvalio.dialer.dialpad_intent_filter): one extra per line shown.
final class DialpadReceiver extends BroadcastReceiver {

	/**
	 * Every extra name here but rate_duration carries this prefix.
	 */
	static final String PREFIX = "com.elvalio.itelmobiledialer.message.";
	final ITelMobileDialerGUI gui;

	DialpadReceiver(ITelMobileDialerGUI gui) {
		this.gui = gui;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra(PREFIX + "update_display_status")) {
			gui.setStatus(intent.getStringExtra(PREFIX + "update_display_status"));
		}
		if (intent.hasExtra(PREFIX + "update_registration_image")) {
			// A value that is not a boolean reads as false and shows the off image.
			gui.registrationImage.setImageResource(intent.getBooleanExtra(PREFIX + "update_registration_image", false)
					? R.drawable.registration_on : R.drawable.registration_off);
		}
		if (intent.hasExtra(PREFIX + "update_balance")) {
			gui.balanceText.setText(intent.getStringExtra(PREFIX + "update_balance"));
		}
		if (intent.hasExtra(PREFIX + "update_info")) {
			gui.setInfo(intent.getStringExtra(PREFIX + "update_info"));
		}
		if (intent.hasExtra(PREFIX + "reset_text")) {
			// Checked after update_info, so an intent holding both leaves the info line empty.
			gui.setInfo("");
		}
		if (intent.hasExtra(PREFIX + "update_number")) {
			gui.numberEntry.setText(intent.getStringExtra(PREFIX + "update_number"));
		}
		if (intent.hasExtra(PREFIX + "update_operator_website")) {
			gui.operatorWebsiteText.setText(intent.getStringExtra(PREFIX + "update_operator_website"));
		}
		if (intent.hasExtra("rate_duration")) {
			gui.rateText.setText(intent.getStringExtra("rate_duration"));
		}
	}
}
