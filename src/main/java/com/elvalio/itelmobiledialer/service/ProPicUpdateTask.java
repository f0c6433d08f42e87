package com.elvalio.itelmobiledialer.service;

// Stand-in: downloads the user's own profile picture.
final class ProPicUpdateTask implements Runnable {

	final DialerService service;

	ProPicUpdateTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
