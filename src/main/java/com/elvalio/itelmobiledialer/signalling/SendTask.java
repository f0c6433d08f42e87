/*
 * When run, hands its one message to the provider's transmit; any exception is logged under the
 * tag "SIPProvider" and not rethrown.
 */
package com.elvalio.itelmobiledialer.signalling;

import android.util.Log;

// Sends one message on the provider's sending thread.
final class SendTask implements Runnable {

	final SIPProvider provider;
	final SipMessage message;

	SendTask(SIPProvider provider, SipMessage message) {
		this.provider = provider;
		this.message = message;
	}

	@Override
	public void run() {
		try {
			provider.transmit(message);
		} catch (Exception e) {
			Log.e("SIPProvider", "send", e);
		}
	}
}
