package com.elvalio.itelmobiledialer.phonebook;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the dial pad updates (info, status, number, balance...) while the details fragment is up;
 * the screen shows none of them, so nothing changes.
 */
final class DialerReceiver extends BroadcastReceiver {

	final ShowDetailsFragment fragment;

	DialerReceiver(ShowDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
