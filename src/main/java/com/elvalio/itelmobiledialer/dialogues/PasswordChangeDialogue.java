/*
 * Shows a dialog-styled screen that replaces the password stored under the key "password" in the
 * private "MobileDialer" preferences. The new value is saved only when both fields are filled and
 * the old entry matches the stored value. After saving, a local broadcast with a
 * start_registration extra is sent and the screen closes.
 */
package com.elvalio.itelmobiledialer.dialogues;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

public class PasswordChangeDialogue extends Activity {

	private EditText oldPasswordField;
	private EditText newPasswordField;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_LEFT_ICON);
		setContentView(R.layout.dialogue_password_change);
		setTitle(R.string.change_password_title);
		getWindow().setFeatureDrawableResource(Window.FEATURE_LEFT_ICON, R.drawable.icon);

		oldPasswordField = (EditText) findViewById(R.id.old_password);
		newPasswordField = (EditText) findViewById(R.id.new_password);

	}

	public void onCancel(View v) {
		finish();
	}

	public void onChangePassword(View v) {
		String password = oldPasswordField.getText().toString();
		String newPassword = newPasswordField.getText().toString();
		// When no password is stored, the lookup falls back to the new-password text, so the check
		// passes only if both fields hold the same text: old "abc" with new "abc" succeeds, while
		// old "abc" with new "xyz" fails.
		boolean success = (oldPasswordField.getText().length() != 0 && newPasswordField.getText().length() != 0
				&& getSharedPreferences("MobileDialer", MODE_PRIVATE).getString("password", newPasswordField.getText().toString())
						.equals(oldPasswordField.getText().toString()));
		if (success) {
			SharedPreferences prefs = getSharedPreferences("MobileDialer", MODE_PRIVATE);
			prefs.edit().putString("password", newPassword).commit();
			sendRegistrationIntent();
			this.finish();
		} else {
			Toast.makeText(this, R.string.invalid_password_alert, Toast.LENGTH_SHORT).show();
			// On failure both fields are cleared, so the user must retype both.
			oldPasswordField.setText("");
			newPasswordField.setText("");
		}
	}

	private synchronized void sendRegistrationIntent() {
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("start_registration", "");
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}
}
