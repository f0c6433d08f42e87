package com.elvalio.itelmobiledialer.service;

// Posts a status request (DialerService.postRequest) to the switch.
final class PostStatusTask implements Runnable {

	final DialerService service;
	final String request;

	PostStatusTask(DialerService service, String request) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void run() {
		service.sipProvider.sendRequest(request);
	}
}
