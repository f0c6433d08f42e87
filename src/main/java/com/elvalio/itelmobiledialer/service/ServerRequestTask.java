package com.elvalio.itelmobiledialer.service;

// Stand-in: posts a server request.
final class ServerRequestTask implements Runnable {

	final DialerService service;
	final String request;

	ServerRequestTask(DialerService service, String request) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
