/*
 * Starts the registration through the service's network check, on whatever thread runs it.
 */
package com.elvalio.itelmobiledialer.service;

final class StartRegistrationTask implements Runnable {

	final DialerService service;

	StartRegistrationTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.checkNetworkAndRegister();
	}
}
