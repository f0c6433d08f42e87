package com.elvalio.itelmobiledialer.service;

import android.content.Intent;

// Starts the system call of a call-through, 300 ms after callThrough sent the outgoing-call broadcast.
final class CallThroughTask implements Runnable {

	final DialerService service;
	final Intent intent;

	CallThroughTask(DialerService service, Intent intent) {
		this.service = service;
		this.intent = intent;
	}

	@Override
	public void run() {
		service.startActivity(intent);
	}
}
