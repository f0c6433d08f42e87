package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// The service's wakeTask, posted by ScreenReceiver when the screen comes on.
final class ResumeTask implements Runnable {

	final DialerService service;

	ResumeTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (!SIPProvider.registered) {
			service.checkNetworkAndRegister();
		}
	}
}
