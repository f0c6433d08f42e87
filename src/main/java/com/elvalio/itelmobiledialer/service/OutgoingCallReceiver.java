package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// com.elvalio.itelmobiledialer.outgoingcall, sent by callThrough before the system call: the number
// has gone to the phone's call, so the dial pad is cleared.
final class OutgoingCallReceiver extends BroadcastReceiver {

	final DialerService service;

	OutgoingCallReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		service.sendEmptyNumberUpdate();
	}
}
