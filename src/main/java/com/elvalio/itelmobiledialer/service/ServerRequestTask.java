package com.elvalio.itelmobiledialer.service;

// Posts a server request (DialerService.postServerRequest, only while the server takes them) to the switch.
final class ServerRequestTask implements Runnable {

	final DialerService service;
	final String request;

	ServerRequestTask(DialerService service, String request) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void run() {
		service.sipProvider.sendRequest(request);
	}
}
