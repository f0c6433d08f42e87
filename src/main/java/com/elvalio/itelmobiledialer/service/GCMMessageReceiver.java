package com.elvalio.itelmobiledialer.service;

import android.content.Intent;

// Stand-in: push messages; onStartCommand hands it the got_push intent.
final class GCMMessageReceiver {

	static boolean startedByPush = false;

	static void handlePush(Intent intent) {
		// TODO(service)
	}
}
