package com.elvalio.itelmobiledialer.service;

// Stand-in: contact sync work started by DialerService.startBackgroundTask.
final class BackgroundTaskThread extends Thread {

	final DialerService service;

	BackgroundTaskThread(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
