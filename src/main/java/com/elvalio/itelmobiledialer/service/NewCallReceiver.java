package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// NEW_OUTGOING_CALL: while the dialer is registered, a number dialled on the phone is called through the
// app instead. The app's own call-through (directCallAllowed off) goes out as the GSM call it is.
final class NewCallReceiver extends BroadcastReceiver {

	final DialerService service;

	NewCallReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String number = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		if (DialerService.directCallAllowed && SIPProvider.registered && number != null) {
			setResultData(null);
			DialerService.placeCall(service, number, 0);
		}
	}
}
