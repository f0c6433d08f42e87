package com.elvalio.itelmobiledialer.service;

// Registration run on its own thread by checkNetworkAndRegister: the provider asks the switch for the
// server settings, and their answer leads to onStunProcessed and the registration.
final class RegistrationTask implements Runnable {

	final DialerService service;

	RegistrationTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		DialerService.refreshRegistration(service);
	}
}
