package com.elvalio.itelmobiledialer.service;

import android.telephony.PhoneStateListener;

// Stand-in: GSM call state; called once on registration, while sipProvider is still null.
final class PhoneStateMonitor extends PhoneStateListener {

	final DialerService service;

	PhoneStateMonitor(DialerService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		// TODO(service)
	}
}
