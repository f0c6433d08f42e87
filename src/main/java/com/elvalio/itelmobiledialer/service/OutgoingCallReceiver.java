package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Stand-in: com.elvalio.itelmobiledialer.outgoingcall, sent by callThrough before the system call.
final class OutgoingCallReceiver extends BroadcastReceiver {

	final DialerService service;

	OutgoingCallReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// TODO(service)
	}
}
