package com.elvalio.itelmobiledialer.service;

// Stand-in: retries the signup request.
final class PostSignupTask implements Runnable {

	final DialerService service;

	PostSignupTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
