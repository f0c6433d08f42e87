package com.elvalio.itelmobiledialer.service;

import android.os.Binder;

// The binder returned by DialerService.onBind.
final class DialerBinder extends Binder {

	final DialerService service;

	DialerBinder(DialerService service) {
		this.service = service;
	}
}
