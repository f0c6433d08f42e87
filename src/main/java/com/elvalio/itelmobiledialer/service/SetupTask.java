package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// One-time set-up called from onCreate, before prefs, serviceHandler and messageDatabase exist: the
// service's signalling provider, which reads its settings only once it is used.
final class SetupTask {

	final DialerService service;

	SetupTask(DialerService service) {
		this.service = service;
	}

	void setup() {
		service.sipProvider = new SIPProvider(service);
	}
}
