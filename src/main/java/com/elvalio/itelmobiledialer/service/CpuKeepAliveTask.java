package com.elvalio.itelmobiledialer.service;

import android.os.SystemClock;

// Run on its own thread from onCreate while the wake lock keeps the CPU up: every KEEP_ALIVE_PERIOD it
// posts the service's keepAliveTask. It ends once this service is gone (onDestroy clears instance).
final class CpuKeepAliveTask implements Runnable {

	// Well inside the 3600 s the registration is valid for.
	static final long KEEP_ALIVE_PERIOD = 10 * 60 * 1000;

	final DialerService service;

	CpuKeepAliveTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		long next = SystemClock.elapsedRealtime() + KEEP_ALIVE_PERIOD;
		while (DialerService.instance == service) {
			if (SystemClock.elapsedRealtime() >= next) {
				next += KEEP_ALIVE_PERIOD;
				service.serviceHandler.post(service.keepAliveTask);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
