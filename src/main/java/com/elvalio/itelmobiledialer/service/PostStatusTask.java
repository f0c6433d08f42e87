package com.elvalio.itelmobiledialer.service;

// Stand-in: posts the presence/status request.
final class PostStatusTask implements Runnable {

	final DialerService service;
	final String request;

	PostStatusTask(DialerService service, String request) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
