/*
 * Hands every sign-up broadcast's requesttype extra to onSignupResult; a missing extra arrives as
 * null and matches no case, so nothing happens.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class SignupReceiver extends BroadcastReceiver {

	final SignupActivity activity;

	SignupReceiver(SignupActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		SignupActivity.onSignupResult(activity, intent.getStringExtra("requesttype"));
	}
}
