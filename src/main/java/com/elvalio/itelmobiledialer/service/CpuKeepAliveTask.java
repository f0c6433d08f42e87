package com.elvalio.itelmobiledialer.service;

// Stand-in: keep-alive loop run on its own thread from onCreate; must end once the service is gone.
final class CpuKeepAliveTask implements Runnable {

	final DialerService service;

	CpuKeepAliveTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
