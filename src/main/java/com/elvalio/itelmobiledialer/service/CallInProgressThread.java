package com.elvalio.itelmobiledialer.service;

// Stand-in: run by placeCall when a call is already in progress.
final class CallInProgressThread extends Thread {

	final DialerService service;

	CallInProgressThread(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
