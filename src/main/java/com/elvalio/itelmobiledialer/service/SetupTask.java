package com.elvalio.itelmobiledialer.service;

// Stand-in: one-time set-up called from onCreate, before prefs, serviceHandler and messageDatabase exist.
final class SetupTask {

	final DialerService service;

	SetupTask(DialerService service) {
		this.service = service;
	}

	void setup() {
		// TODO(service)
	}
}
