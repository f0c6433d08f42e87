package com.elvalio.itelmobiledialer.service;

// Stand-in: posts a call request.
final class PostCallRequestTask implements Runnable {

	final DialerService service;
	final String request;

	PostCallRequestTask(DialerService service, String request) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
