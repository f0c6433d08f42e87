package com.elvalio.itelmobiledialer.service;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// GSM call state (also called once on registration, with the current state). A GSM call taken during a
// VoIP call ends the VoIP call; the app's own call-through is left alone, and once the phone is idle
// again the next dialled number may go through the app.
final class PhoneStateMonitor extends PhoneStateListener {

	final DialerService service;

	PhoneStateMonitor(DialerService service) {
		this.service = service;
	}

	@Override
	public void onCallStateChanged(int state, String incomingNumber) {
		if (state == TelephonyManager.CALL_STATE_IDLE) {
			DialerService.callThroughActive = false;
			DialerService.directCallAllowed = true;
		} else if (state == TelephonyManager.CALL_STATE_OFFHOOK && !DialerService.callThroughActive && SIPProvider.inCall
				&& service.sipProvider != null) {
			service.sipProvider.rejectCall();
		}
	}
}
