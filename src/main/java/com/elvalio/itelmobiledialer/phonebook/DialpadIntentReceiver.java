package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the dial pad updates (info, status, number, balance...) while the details screen is up;
 * the screen shows none of them, so nothing changes.
 */
final class DialpadIntentReceiver extends BroadcastReceiver {

	final ShowDetailsActivity activity;

	DialpadIntentReceiver(ShowDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
