package com.elvalio.itelmobiledialer.ims;

import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Shows the dialer status text (its only caller passes ITelMobileDialerGUI.currentStatus) in the
 * status line, beside the registration icon that ActiveIconRunnable sets.
 */
final class UpdateGroupNameRunnable implements Runnable {
	final SendMessageActivity activity;
	final String text;

	UpdateGroupNameRunnable(SendMessageActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public void run() {
		((TextView) activity.findViewById(R.id.info)).setText(text);
	}
}
