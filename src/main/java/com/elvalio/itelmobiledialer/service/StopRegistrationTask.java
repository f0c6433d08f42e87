package com.elvalio.itelmobiledialer.service;

// Posted when the pause alarm fires (extra stop_registration_and_unpublish).
final class StopRegistrationTask implements Runnable {

	final DialerService service;

	StopRegistrationTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		DialerService.pauseRegistration(service);
	}
}
