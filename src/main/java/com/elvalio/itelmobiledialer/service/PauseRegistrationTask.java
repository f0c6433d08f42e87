/*
 * Runs pauseRegistration on the service's handler thread, the same step StopRegistrationTask takes
 * when the pause alarm fires.
 */
package com.elvalio.itelmobiledialer.service;

// The service's shutdownTask, posted by ShutdownReceiver.
final class PauseRegistrationTask implements Runnable {

	final DialerService service;

	PauseRegistrationTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		DialerService.pauseRegistration(service);
	}
}
