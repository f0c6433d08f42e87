package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// Keep-alive of the registration, posted by CpuKeepAliveTask: a registered dialer registers again,
// which also keeps its address at the switch current.
final class KeepAliveTask implements Runnable {

	final DialerService service;

	KeepAliveTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		if (SIPProvider.registered) {
			DialerService.refreshRegistration(service);
		}
	}
}
