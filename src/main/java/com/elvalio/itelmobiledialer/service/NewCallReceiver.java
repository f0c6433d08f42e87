package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stand-in: NEW_OUTGOING_CALL; must leave the app's own call-through call alone.
final class NewCallReceiver extends BroadcastReceiver {

	final DialerService service;

	NewCallReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// TODO(service)
	}
}
