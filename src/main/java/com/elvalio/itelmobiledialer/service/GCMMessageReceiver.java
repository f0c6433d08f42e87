package com.elvalio.itelmobiledialer.service;

import android.content.Intent;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// Push messages; onStartCommand hands it the got_push intent.
final class GCMMessageReceiver {

	// A push that finds the dialer unregistered has woken it: endCall stops the service again.
	static boolean startedByPush = false;

	static void handlePush(Intent intent) {
		startedByPush = !SIPProvider.registered;
	}
}
