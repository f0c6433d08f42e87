package com.elvalio.itelmobiledialer.service;

// Retries the sign-up: with the server settings fetched again, onStunProcessed opens the sign-up screen
// again while no account is stored.
final class PostSignupTask implements Runnable {

	final DialerService service;

	PostSignupTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		DialerService.signupShown = false;
		service.checkNetworkAndRegister();
	}
}
