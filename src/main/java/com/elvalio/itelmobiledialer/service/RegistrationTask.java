package com.elvalio.itelmobiledialer.service;

// Stand-in: registration run on its own thread by checkNetworkAndRegister.
final class RegistrationTask implements Runnable {

	final DialerService service;

	RegistrationTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
