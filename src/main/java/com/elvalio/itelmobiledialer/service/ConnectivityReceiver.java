package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.util.ImageFileUtils;

// CONNECTIVITY_CHANGE: registers again when a network is up.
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
		// TODO(service): loss of network, retry throttling (lastRetryTime, lastAttemptTime, retryDelay)
		if (ImageFileUtils.isNetworkAvailable(service)) {
			service.serviceHandler.post(service.registrationThread);
		}
	}
}
