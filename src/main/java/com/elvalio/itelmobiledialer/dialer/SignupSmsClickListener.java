package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

// Opens the phone's SMS app to the first sign-up number the server gave.
final class SignupSmsClickListener implements View.OnClickListener {

	final SignupActivityWithSMS activity;

	SignupSmsClickListener(SignupActivityWithSMS activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + SIPProvider.getStunInfo().signupNumbers.get(0))));
	}
}
