package com.elvalio.itelmobiledialer.dialer;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * The sign-up screen used when the server gives sign-up numbers: the user sends an SMS to one of them
 * from the phone's SMS app; the rest follows the service's sign-up broadcasts as in SignupActivity.
 */
public class SignupActivityWithSMS extends SignupActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String numbers = TextUtils.join(", ", SIPProvider.getStunInfo().signupNumbers);
		((TextView) findViewById(R.id.signup_numbers)).setText(getString(R.string.send_signup_sms_to, numbers));
		findViewById(R.id.signup_sms_panel).setVisibility(View.VISIBLE);
		findViewById(R.id.send_signup_sms).setOnClickListener(new SignupSmsClickListener(this));
	}
}
