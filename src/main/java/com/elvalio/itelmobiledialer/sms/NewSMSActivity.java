/*
 * The send button's SendClickListener calls send on the UI thread, which reads the form and starts
 * an SmsSendTask on a new thread. That task posts an SmsResultRunnable back, which calls
 * showResult on the UI thread. Success closes the screen; failure only changes the status line, so
 * the form stays for another try.
 */
package com.elvalio.itelmobiledialer.sms;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Composes an SMS to the number in extra "to1" and sends it through the provider's SMS server
 * (SIPProvider.smsServerAddress), with the account's username and password.
 */
public class NewSMSActivity extends Activity {

	EditText toEntry;
	EditText textEntry;
	TextView statusText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.new_sms);
		toEntry = (EditText) findViewById(R.id.sms_to);
		textEntry = (EditText) findViewById(R.id.sms_text);
		statusText = (TextView) findViewById(R.id.sms_status);
		// A missing extra gives null, which leaves the field empty.
		toEntry.setText(getIntent().getStringExtra("to1"));
		findViewById(R.id.sms_send).setOnClickListener(new SendClickListener(this));
	}

	static void send(NewSMSActivity activity) {
		String to = activity.toEntry.getText().toString().trim();
		String text = activity.textEntry.getText().toString();
		// Only the number is trimmed; a blank number or empty text sends nothing and leaves the
		// status as it was.
		if (to.length() == 0 || text.length() == 0) {
			return;
		}
		// Unset credentials go out as empty strings.
		SharedPreferences prefs = activity.getSharedPreferences("MobileDialer", MODE_PRIVATE);
		activity.statusText.setText(R.string.sms_sending);
		new Thread(new SmsSendTask(activity, SIPProvider.getInstance().smsServerAddress, prefs.getString("username", ""),
				prefs.getString("password", ""), to, text)).start();
	}

	// The SMS server's answer: 200 sent, anything else (0 = no answer) failed.
	static void showResult(NewSMSActivity activity, int code) {
		if (code == 200) {
			Toast.makeText(activity, R.string.sms_sent, Toast.LENGTH_SHORT).show();
			activity.finish();
		} else {
			activity.statusText.setText(R.string.sms_failed);
		}
	}
}
