package com.elvalio.itelmobiledialer.service;

// Stand-in: started from onDestroy after the database is closed.
final class ShutdownThread extends Thread {

	final DialerService service;

	ShutdownThread(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
