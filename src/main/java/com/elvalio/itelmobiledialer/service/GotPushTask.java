package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// Posted when the service is started by a push (extra got_push).
final class GotPushTask implements Runnable {

	final DialerService service;

	GotPushTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (!SIPProvider.registered) {
			service.checkNetworkAndRegister();
		}
	}
}
