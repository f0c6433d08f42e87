/*
 * Runs the dial pad tab and its link to the dialer service: user actions become local broadcasts
 * of com.elvalio.itelmobiledialer.dialerguiintent with one extra, and the service's replies come
 * back through two receivers registered in onCreate and removed in onDestroy. The receivers write
 * into the package-visible view fields, so onCreate binds those fields before registering. Status
 * and info go through setStatus and setInfo, which keep the statics in step with the views.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialogues.PasswordChangeDialogue;
import com.elvalio.itelmobiledialer.mobilemoney.MoneyTransferActivity;
import com.elvalio.itelmobiledialer.topup.MobileTopUpActivity;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * The dial pad tab: number entry with call and video-call buttons, the service's registration
 * status, balance and info lines, the op code entry, and buttons to the top-up, money transfer
 * and password screens. The latest status and info text are kept in statics, so screens opened
 * later can start from them.
 */
public class ITelMobileDialerGUI extends Activity {

	/**
	 * Static, so a recreated dial pad shows the last status at once; null until the first update.
	 */
	public static String currentStatus;
	public static String infoText;

	EditText numberEntry;
	TextView statusText;
	ImageView registrationImage;
	TextView balanceText;
	TextView infoTextView;
	TextView rateText;
	TextView operatorText;
	TextView operatorWebsiteText;
	View opCodePanel;
	EditText opCodeEntry;
	/**
	 * Built with the activity, so every instance has its own pair, registered and removed
	 * together.
	 */
	private final BroadcastReceiver dialpadReceiver = new DialpadReceiver(this);
	private final BroadcastReceiver splashReceiver = new SplashReceiver(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialpad);
		numberEntry = (EditText) findViewById(R.id.number_entry);
		statusText = (TextView) findViewById(R.id.status_text);
		registrationImage = (ImageView) findViewById(R.id.registration_image);
		balanceText = (TextView) findViewById(R.id.balance_text);
		infoTextView = (TextView) findViewById(R.id.info_text);
		rateText = (TextView) findViewById(R.id.rate_text);
		operatorText = (TextView) findViewById(R.id.operator_text);
		operatorWebsiteText = (TextView) findViewById(R.id.operator_website);
		opCodePanel = findViewById(R.id.op_code_panel);
		opCodeEntry = (EditText) findViewById(R.id.op_code);
		findViewById(R.id.call_button).setOnClickListener(new CallButtonListener(this, "startcall"));
		findViewById(R.id.video_call_button).setOnClickListener(new CallButtonListener(this, "startvideocall"));
		findViewById(R.id.op_code_save).setOnClickListener(new OpCodeSaveListener(this));
		findViewById(R.id.top_up_button).setOnClickListener(new TopUpClickListener(this));
		findViewById(R.id.money_transfer_button).setOnClickListener(new ScreenButtonListener(this, MoneyTransferActivity.class));
		findViewById(R.id.change_password_button).setOnClickListener(new ScreenButtonListener(this, PasswordChangeDialogue.class));
		// Shows the stored values before the receivers start delivering new ones.
		statusText.setText(currentStatus);
		infoTextView.setText(infoText);
		// Local broadcasts stay inside this app's process.
		LocalBroadcastManager.getInstance(this).registerReceiver(dialpadReceiver,
				new IntentFilter("com.elvalio.dialer.dialpad_intent_filter"));
		LocalBroadcastManager.getInstance(this).registerReceiver(splashReceiver, new IntentFilter("splash_intent"));
	}

	@Override
	protected void onDestroy() {
		// Removed here so no receiver writes to the views of a destroyed activity.
		LocalBroadcastManager.getInstance(this).unregisterReceiver(dialpadReceiver);
		LocalBroadcastManager.getInstance(this).unregisterReceiver(splashReceiver);
		super.onDestroy();
	}

	// The call and video-call buttons (and RootActivity.processText) ask the service to call the entered number.
	static void placeCall(ITelMobileDialerGUI gui, String key) {
		// Spaces around the number are trimmed, so "  12345 " is sent as "12345", and a blank
		// entry sends nothing.
		String number = gui.numberEntry.getText().toString().trim();
		if (number.length() > 0) {
			// The key is the extra's name and the number its value, for example extra "startcall"
			// holding "12345".
			sendDialerIntent(gui, key, number);
		}
	}

	static void saveOpCode(ITelMobileDialerGUI gui) {
		// commit writes synchronously, so the op code is stored before the registration request
		// below goes out.
		gui.getSharedPreferences("MobileDialer", MODE_PRIVATE).edit()
				.putString("op_code", gui.opCodeEntry.getText().toString().trim()).commit();
		// Hidden until a later get_operator broadcast shows it again.
		gui.opCodePanel.setVisibility(View.GONE);
		sendDialerIntent(gui, "start_registration", "");
	}

	// The service hands the top-up client the server and the account (DialerService.requestTopUp).
	static void openTopUp(ITelMobileDialerGUI gui) {
		sendDialerIntent(gui, "starttopup", "");
		gui.startActivity(new Intent(gui, MobileTopUpActivity.class));
	}

	static void sendDialerIntent(ITelMobileDialerGUI gui, String key, String value) {
		// One intent per call, holding one extra; commands that need no data, such as
		// start_registration, carry an empty string.
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra(key, value);
		LocalBroadcastManager.getInstance(gui).sendBroadcast(intent);
	}

	/**
	 * The receivers call these setters, so the static and the view never show different text.
	 */
	final void setStatus(String status) {
		currentStatus = status;
		statusText.setText(status);
	}

	final void setInfo(String text) {
		infoText = text;
		infoTextView.setText(text);
	}
}
