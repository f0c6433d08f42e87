package com.elvalio.itelmobiledialer.service;

import android.os.Handler;
import android.os.Looper;

// Runs the service's tasks on its background HandlerThread.
final class ServiceHandler extends Handler {

	ServiceHandler(Looper looper) {
		super(looper);
	}
}
