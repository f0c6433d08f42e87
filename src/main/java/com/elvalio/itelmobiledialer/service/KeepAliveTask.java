package com.elvalio.itelmobiledialer.service;

// Stand-in: keep-alive of the registration.
final class KeepAliveTask implements Runnable {

	final DialerService service;

	KeepAliveTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
