package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * The sign-up screen DialerService opens when no account is stored: it takes the user's phone number
 * (pref "phone"), asks the service for the sign-up and follows its sign-up broadcasts
 * (com.elvalio.itelmobiledialer.signupintent, extra "requesttype") until the account is made, then asks
 * for registration and closes. After a failure, Sign up asks the service to try again.
 */
public class SignupActivity extends Activity {

	TextView statusText;
	EditText phoneEntry;
	boolean failed;
	private final BroadcastReceiver signupReceiver = new SignupReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.signup);
		statusText = (TextView) findViewById(R.id.signup_status);
		phoneEntry = (EditText) findViewById(R.id.signup_phone);
		LocalBroadcastManager.getInstance(this).registerReceiver(signupReceiver,
				new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(signupReceiver);
		super.onDestroy();
	}

	public void onSignup(View v) {
		String phone = phoneEntry.getText().toString().trim();
		if (phone.length() == 0) {
			phoneEntry.setError(getString(R.string.enter_mobile_number_digits));
			return;
		}
		getSharedPreferences("MobileDialer", MODE_PRIVATE).edit().putString("phone", phone).commit();
		statusText.setText(R.string.signing_up);
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(failed ? "signup_retry" : "signup", "");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
		if (failed) {
			// The service opens the sign-up screen again.
			finish();
		}
	}

	static void onSignupResult(SignupActivity activity, String requestType) {
		if ("success".equals(requestType)) {
			Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra("start_registration", "");
			LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
			activity.finish();
		} else if ("failed".equals(requestType)) {
			activity.failed = true;
			activity.statusText.setText(R.string.signup_failed);
		} else if ("sms_ack".equals(requestType)) {
			activity.statusText.setText(R.string.signup_sms_received);
		} else if ("pin_received".equals(requestType)) {
			activity.statusText.setText(R.string.signup_pin_received);
		}
	}
}
