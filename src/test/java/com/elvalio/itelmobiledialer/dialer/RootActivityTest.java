package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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

@RunWith(RobolectricTestRunner.class)
public class RootActivityTest {

	AppHost host;
	RootActivity root;
	ITelMobileDialerGUI dialpad;

	void launch(String username, String password) throws Exception {
		ITelMobileDialerGUI.currentStatus = null;
		host = new AppHost(username, password);
		root = (RootActivity) host.launch();
		dialpad = (ITelMobileDialerGUI) root.getLocalActivityManager().getCurrentActivity();
	}

	@After
	public void tearDown() {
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
			found[0] = next != null && next.getComponent().getClassName().equals(type.getName()) ? next : found[0];
			return found[0] != null;
		});
		return found[0];
	}

	void awaitBalance() throws Exception {
		AppHost.idleUntil(() -> text(dialpad, R.id.balance_text).length() > 0);
	}

	@Test
	public void launchShowsRegisteredAndBalance() throws Exception {
		launch("1001", "pass1001");
		awaitBalance();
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
				ended[0] += intent.hasExtra("call_finish") ? 1 : 0;
			}
		}, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
		dialpad.numberEntry.setText("1002");
		dialpad.findViewById(R.id.call_button).performClick();
		assertEquals("1002", started(CallFrameGUIActivity.class).getStringExtra("number"));
		AppHost.idleUntil(() -> ended[0] == 1);
		assertEquals(root.getString(R.string.rate_duration, "0.05", "250:00"), text(dialpad, R.id.rate_text));
		dialpad.findViewById(R.id.video_call_button).performClick();
		assertEquals("1002", started(OutgoingVideoCallerAcitivity.class).getStringExtra("number"));
		AppHost.idleUntil(() -> ended[0] == 2);
		TabHost tabs = (TabHost) root.findViewById(android.R.id.tabhost);
		tabs.setCurrentTabByTag("calllog");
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
		assertTrue(root.getLocalActivityManager().getCurrentActivity().getParent() == root);
	}

	@Test
	public void withoutAccountSignupOpensAndItsSuccessRegisters() throws Exception {
		launch("", "");
		SignupActivity signup = Robolectric.buildActivity(SignupActivity.class, started(SignupActivity.class)).setup().get();
		assertEquals(root.getString(R.string.signing_up), text(signup, R.id.signup_status));
		// What DialerService.onPinReceived and onSignupSuccess leave: the account and the promoted PIN.
		root.getSharedPreferences("MobileDialer", 0).edit().putString("username", "1002").putString("password", "pass1002").commit();
		LocalBroadcastManager.getInstance(root).sendBroadcast(
				new Intent("com.elvalio.itelmobiledialer.signupintent").putExtra("requesttype", "success"));
		awaitBalance();
		assertTrue(signup.isFinishing());
		assertEquals(root.getString(R.string.balance_colon) + " 3.00", text(dialpad, R.id.balance_text));
	}

	@Test
	public void opCodeIsAskedForThenRegisters() throws Exception {
		host = new AppHost("1001", "pass1001");
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", 0).edit().remove("op_code").commit();
		root = (RootActivity) host.launch();
		dialpad = (ITelMobileDialerGUI) root.getLocalActivityManager().getCurrentActivity();
		AppHost.idleUntil(() -> dialpad.opCodePanel.getVisibility() == View.VISIBLE);
		dialpad.opCodeEntry.setText("77");
		dialpad.findViewById(R.id.op_code_save).performClick();
		awaitBalance();
		assertEquals(View.GONE, dialpad.opCodePanel.getVisibility());
	}

	@Test
	public void passwordChangeStoresItAndRegistersAgain() throws Exception {
		launch("1001", "old");
		AppHost.idleUntil(() -> root.getString(R.string.invalid_login).equals(dialpad.statusText.getText().toString()));
		dialpad.findViewById(R.id.change_password_button).performClick();
		PasswordChangeDialogue dialogue = Robolectric.buildActivity(PasswordChangeDialogue.class,
				started(PasswordChangeDialogue.class)).setup().get();
		((TextView) dialogue.findViewById(R.id.old_password)).setText("old");
		((TextView) dialogue.findViewById(R.id.new_password)).setText("pass1001");
		dialogue.onChangePassword(null);
		awaitBalance();
		assertEquals("pass1001", root.getSharedPreferences("MobileDialer", 0).getString("password", ""));
		assertEquals(root.getString(R.string.registered), text(dialpad, R.id.status_text));
	}
}
