/*
 * Launches RootActivity through AppHost with given stored credentials and checks the dialpad tab
 * and the screens it leads to: registration status, balance and operator, placing audio and video
 * calls, tab switching, signup on a fresh install with and without SMS, operator-code entry and
 * password change. launch clears the static ITelMobileDialerGUI.currentStatus, builds the host and
 * takes the dialpad as the activity the root's LocalActivityManager is showing. The server's
 * replies arrive asynchronously, so helpers wait through AppHost.idleUntil, and started() consumes
 * started intents until one for the wanted class appears.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.dialogues.PasswordChangeDialogue;
import com.elvalio.itelmobiledialer.ims.IMSFragmentActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.itelmobiledialer.video.OutgoingVideoCallerAcitivity;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

	AppHost host;
	RootActivity root;
	ITelMobileDialerGUI dialpad;

	void launch(String username, String password) throws Exception {
		// Static, so cleared here to keep a previous test's status from showing.
		ITelMobileDialerGUI.currentStatus = null;
		host = new AppHost(username, password);
		root = (RootActivity) host.launch();
		// Right after launch the current embedded activity is the dialpad tab.
		dialpad = (ITelMobileDialerGUI) root.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void tearDown() throws Exception {
		// Tests that skip launch assign host themselves, so it is set by the time this runs.
		host.close();
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// The next activity the app starts, once it has started one of this class.
	static Intent started(final Class<?> type) throws Exception {
		final Intent[] found = new Intent[1];
		AppHost.idleUntil(() -> {
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			// Intents for other classes are consumed and dropped; an earlier match is kept across
			// polls.
			found[0] = next != null && next.getComponent().getClassName().equals(type.getName()) ? next : found[0];
			return found[0] != null;
		});
		return found[0];
	}

	void awaitBalance() throws Exception {
		// An empty balance line means the balance has not arrived yet.
		AppHost.idleUntil(() -> text(dialpad, R.id.balance_text).length() > 0);
	}

	@Test
	public void launchShowsRegisteredAndBalance() throws Exception {
		launch("1001", "pass1001");
		awaitBalance();
		// 1001 on this host shows a balance of 12.50 and the operator name Loopback Telecom.
		assertEquals(root.getString(R.string.balance_colon) + " 12.50", text(dialpad, R.id.balance_text));
		assertEquals(root.getString(R.string.registered), text(dialpad, R.id.status_text));
		assertEquals("Loopback Telecom", text(dialpad, R.id.operator_text));
	}

	@Test
	public void callButtonsAndCallLogNumberReachPlaceCall() throws Exception {
		launch("1001", "pass1001");
		awaitBalance();
		// 1002 and 1003 are not registered: each call ends at once, and the next can be placed.
		final int[] ended = new int[1];
		LocalBroadcastManager.getInstance(root).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// Counts only broadcasts that carry call_finish, one per ended call.
				ended[0] += intent.hasExtra("call_finish") ? 1 : 0;
			}
		}, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
		dialpad.numberEntry.setText("1002");
		dialpad.findViewById(R.id.call_button).performClick();
		assertEquals("1002", started(CallFrameGUIActivity.class).getStringExtra("number"));
		AppHost.idleUntil(() -> ended[0] == 1);
		// After the call ends, the rate line is built from rate_duration with these two values and
		// the info line shows the switch's Not Found.
		assertEquals(root.getString(R.string.rate_duration, "0.05", "250:00"), text(dialpad, R.id.rate_text));
		assertEquals("Not Found", text(dialpad, R.id.info_text));
		dialpad.findViewById(R.id.video_call_button).performClick();
		Intent video = started(OutgoingVideoCallerAcitivity.class);
		assertEquals("1002", video.getStringExtra("number"));
		AppHost.idleUntil(() -> ended[0] == 2);
		// Built after its call has already ended, the video screen is expected to be finishing
		// right after setup.
		assertTrue(Robolectric.buildActivity(OutgoingVideoCallerAcitivity.class, video).setup().get().isFinishing());
		TabHost tabs = (TabHost) root.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("calllog");
		// A number passed from the call log tab switches back to the dialpad and places the call.
		root.processText("1003");
		assertEquals("dialpad", tabs.getCurrentTabTag());
		assertEquals("1003", started(CallFrameGUIActivity.class).getStringExtra("number"));
	}

	@Test
	public void tabsOpenTheirScreens() throws Exception {
		launch("1001", "pass1001");
		TabHost tabs = (TabHost) root.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("calllog");
		assertTrue(root.getLocalActivityManager().getCurrentActivity() instanceof CallLogActivity);
		tabs.setCurrentTabByTag("phonebook");
		assertTrue(root.getLocalActivityManager().getCurrentActivity() instanceof PhoneBookContainerActivity);
		tabs.setCurrentTabByTag("messaging");
		assertTrue(root.getLocalActivityManager().getCurrentActivity() instanceof IMSFragmentActivity);
		// The tab's activity is embedded, with the root as its parent.
		assertTrue(root.getLocalActivityManager().getCurrentActivity().getParent() == root);
	}

	// A fresh install signs up with the number typed in (none is refused) and registers the switch's new account.
	@Test
	public void freshInstallSignsUpAndRegistersTheNewAccount() throws Exception {
		// Empty credentials stand for a fresh install, which starts SignupActivity.
		launch("", "");
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, started(SignupActivity.class)).setup().get();
		// With no number typed, signup sets an error on the entry instead of signing up.
		signup.onSignup(null);
		assertEquals(root.getString(R.string.enter_mobile_number_digits), signup.phoneEntry.getError().toString());
		signup.phoneEntry.setText("5550100");
		signup.onSignup(null);
		awaitNewAccount(signup);
	}

	/**
	 * The new account is 1004; its stored password must match the server's, it starts at 0.00, and
	 * it registers.
	 */
	void awaitNewAccount(SignupActivity signup) throws Exception {
		awaitBalance();
		assertTrue(signup.isFinishing());
		SharedPreferences prefs = root.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		assertEquals("1004", prefs.getString("username", ""));
		assertTrue(host.server.isAccount("1004", prefs.getString("password", "")));
		assertEquals(root.getString(R.string.balance_colon) + " 0.00", text(dialpad, R.id.balance_text));
		assertEquals(root.getString(R.string.registered), text(dialpad, R.id.status_text));
	}

	@Test
	public void withSignupNumbersTheSignupWaitsForItsSms() throws Exception {
		host = new AppHost("", "");
		// Set before launch so the app starts the SMS signup screen instead of the plain one.
		host.server.settings.setProperty("signup_numbers", "5559000");
		root = (RootActivity) host.launch();
		dialpad = (ITelMobileDialerGUI) root.getLocalActivityManager().getCurrentActivity();
		final List<String> replies = new ArrayList<String>();
		LocalBroadcastManager.getInstance(root).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				replies.add(intent.getStringExtra("requesttype"));
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.signupintent"));
		SignupActivity signup = Robolectric.buildActivity(SignupActivityWithSMS.class, started(SignupActivityWithSMS.class)).setup().get();
		signup.phoneEntry.setText("5550100");
		signup.onSignup(null);
		// Waits until the server has the SMS sent from the typed number to the signup number; the
		// broadcasts must arrive in the order sms_ack, pin_received, success.
		AppHost.idleUntil(() -> host.server.smsReceived("5550100", "5559000"));
		awaitNewAccount(signup);
		assertEquals(Arrays.asList("sms_ack", "pin_received", "success"), replies);
	}

	@Test
	public void aNumberWithAnAccountIsRefusedAndSignupCanBeTriedAgain() throws Exception {
		launch("", "");
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, started(SignupActivity.class)).setup().get();
		// This number already has an account, so the server refuses the signup.
		signup.phoneEntry.setText("5551001");
		signup.onSignup(null);
		AppHost.idleUntil(() -> root.getString(R.string.signup_failed).equals(text(signup, R.id.signup_status)));
		// After a refusal, pressing signup again finishes this screen and starts a new
		// SignupActivity.
		signup.onSignup(null);
		assertTrue(signup.isFinishing());
		started(SignupActivity.class);
	}

	@Test
	public void opCodeIsAskedForThenRegisters() throws Exception {
		host = new AppHost("1001", "pass1001");
		// Removed after the host is built but before launch, so the app starts without an operator
		// code and shows its panel.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().remove("op_code").commit();
		root = (RootActivity) host.launch();
		dialpad = (ITelMobileDialerGUI) root.getLocalActivityManager().getCurrentActivity();
		AppHost.idleUntil(() -> dialpad.opCodePanel.getVisibility() == View.VISIBLE);
		// 79 is refused, shows invalid_code and keeps the panel open; 77 is accepted, then the
		// panel hides and the balance arrives.
		dialpad.opCodeEntry.setText("79");
		dialpad.findViewById(R.id.op_code_save).performClick();
		AppHost.idleUntil(() -> dialpad.opCodePanel.getVisibility() == View.VISIBLE);
		assertEquals(root.getString(R.string.invalid_code), text(dialpad, R.id.status_text));
		dialpad.opCodeEntry.setText("77");
		dialpad.findViewById(R.id.op_code_save).performClick();
		awaitBalance();
		assertEquals(View.GONE, dialpad.opCodePanel.getVisibility());
	}

	@Test
	public void passwordChangeStoresItAndRegistersAgain() throws Exception {
		launch("1001", "old");
		// The stored password old is wrong, so registration first fails with invalid_login.
		AppHost.idleUntil(() -> root.getString(R.string.invalid_login).equals(dialpad.statusText.getText().toString()));
		dialpad.findViewById(R.id.change_password_button).performClick();
		PasswordChangeDialogue dialogue = Robolectric.buildActivity(PasswordChangeDialogue.class,
				started(PasswordChangeDialogue.class)).setup().get();
		((TextView) dialogue.findViewById(R.id.old_password)).setText("old");
		((TextView) dialogue.findViewById(R.id.new_password)).setText("pass1001");
		// The dialogue is given the old password and the right one, which is then stored and used
		// to register again.
		dialogue.onChangePassword(null);
		awaitBalance();
		assertEquals("pass1001", root.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("password", ""));
		assertEquals(root.getString(R.string.registered), text(dialpad, R.id.status_text));
	}
}
