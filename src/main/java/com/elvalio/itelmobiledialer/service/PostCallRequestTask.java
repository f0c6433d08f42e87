package com.elvalio.itelmobiledialer.service;

// Posts a call request (DialerService.postCallRequest) to the switch.
final class PostCallRequestTask implements Runnable {

	final DialerService service;
	final String request;

	PostCallRequestTask(DialerService service, String request) {
		this.service = service;
		this.request = request;
	}

	@Override
	public void run() {
		service.sipProvider.sendRequest(request);
	}
}
