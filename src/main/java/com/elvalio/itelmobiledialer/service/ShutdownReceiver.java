/*
 * On device shutdown, posts shutdownTask so that pauseRegistration runs on the service's handler
 * thread rather than inside onReceive.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// ACTION_SHUTDOWN: pauses the registration on the service's handler thread.
final class ShutdownReceiver extends BroadcastReceiver {

	final DialerService service;

	ShutdownReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.serviceHandler.post(service.shutdownTask);
	}
}
