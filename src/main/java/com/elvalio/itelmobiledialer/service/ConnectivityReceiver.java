package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.elvalio.itelmobiledialer.util.ImageFileUtils;

// CONNECTIVITY_CHANGE: registers again when a network is up; shows unregistered when it is gone.
final class ConnectivityReceiver extends BroadcastReceiver {

	final DialerService service;

	ConnectivityReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// onCreate has already registered: the sticky replay on registering this receiver is skipped.
		if (isInitialStickyBroadcast()) {
			return;
		}
		if (!ImageFileUtils.isNetworkAvailable(service)) {
			service.sendRegistrationImage(false);
			service.sendDisplayStatus(service.getStatusText(2));
			return;
		}
		// Changes come in bursts while a network comes up: one registration per retryDelay.
		long now = SystemClock.elapsedRealtime();
		if (service.lastAttemptTime == 0 || now - service.lastAttemptTime >= service.retryDelay) {
			service.lastAttemptTime = now;
			service.serviceHandler.post(service.startRegistrationTask);
		}
	}
}
