package com.elvalio.itelmobiledialer.service;

// Started from onDestroy after the database is closed: unregisters and stops the provider off the main
// thread (stop waits for the last messages to go out), and ends the service's handler thread.
final class ShutdownThread extends Thread {

	final DialerService service;

	ShutdownThread(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.sipProvider.unregister();
		service.sipProvider.stop();
		service.serviceHandler.getLooper().quit();
	}
}
