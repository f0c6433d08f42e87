/*
 * Drives the money-transfer screen end to end under Robolectric, against a money server that the
 * test host listens on at a loopback port. Before each test the transfer manager's static instance
 * is cleared and a host for user 1001 is built. open() then launches the root activity, waits
 * until the switch's settings carry the money server's port, taps the dial pad's button and starts
 * the activity from the intent that tap fired. The helpers walk the screens in order: report,
 * input through newTransfer(), confirmation through quote() or toConfirmation(), then the password
 * dialog through confirmWith(). Results come back from fragment tags, spinner items, text views,
 * toasts and alert dialogs, most of them awaited with AppHost.idleUntil because the server answers
 * asynchronously.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;

@RunWith(RobolectricTestRunner.class)
public class MoneyTransferActivityTest {

	/**
	 * Built for user 1001 in every setUp and closed in tearDown, so each test has its own switch
	 * and money server.
	 */
	AppHost host;
	/**
	 * Both are set by open(); the back-navigation test later drives the controller through pause,
	 * stop and destroy.
	 */
	ActivityController<MoneyTransferActivity> controller;
	MoneyTransferActivity activity;

	@Before
	public void setUp() throws Exception {
		// Spinners tell their choice after layout, as on a device, not at once (Robolectric's default).
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// Sets the manager's static instance field to null through reflection, so nothing an
		// earlier test left there is found by this one.
		ReflectionHelpers.setStaticField(MoneyTransferManager.class, "instance", null);
		// These credentials match the LOGIN line that transferElsewhere() sends and the password
		// the confirmation dialog accepts.
		host = new AppHost("1001", "pass1001");
	}

	@After
	public void tearDown() throws Exception {
		// Cleared so the real-selection mode set in setUp does not carry into other test classes
		// in the same JVM.
		System.clearProperty("robolectric.useRealSpinnerSelection");
		// connection is static on the activity, so it outlives the activity and is released here
		// after every test.
		MoneyTransferActivity.connection.release();
		host.close();
	}

	// The money screen as the dial pad's button opens it, once the switch has handed out the money server.
	void open() throws Exception {
		RootActivity root = (RootActivity) host.launch();
		// The wait ends only when the switch's STUN info names this host's money server port, so
		// the button is not pressed before that address has reached the app.
		AppHost.idleUntil(() -> SIPProvider.getStunInfo().moneyTransferServerPort == host.moneyServer.getPort());
		// The root activity hosts its tabs as local activities, and the dial pad is the current
		// one right after launch.
		root.getLocalActivityManager().getCurrentActivity().findViewById(R.id.money_transfer_button).performClick();
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The launch can start other activities first, so the queue is drained until the money
		// screen's intent appears. If it never appears, getNextStartedActivity returns null and
		// the loop throws.
		while (!intent.getComponent().getClassName().equals(MoneyTransferActivity.class.getName())) {
			intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		}
		// setup() runs create, start, resume and visible, so the report fragment is already
		// attached when the first test asserts on it.
		controller = Robolectric.buildActivity(MoneyTransferActivity.class, intent).setup();
		activity = controller.get();
	}

	/**
	 * A fragment that is found by its tag but is not visible counts as not shown, so a screen
	 * still held in the back stack gives false.
	 */
	boolean shows(String tag) {
		Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(tag);
		return screen != null && screen.isVisible();
	}

	/**
	 * The report screen's list adapter; its items are compared directly with the expected report
	 * strings.
	 */
	Adapter report() {
		return ((ListView) activity.findViewById(R.id.transfer_list)).getAdapter();
	}

	Spinner spinner(int id) {
		return (Spinner) activity.findViewById(id);
	}

	/**
	 * Copies the items in position order so a spinner's whole contents can be checked with a
	 * single equals against Arrays.asList.
	 */
	static List<Object> items(Spinner spinner) {
		List<Object> items = new ArrayList<Object>();
		for (int i = 0; i < spinner.getCount(); i++) {
			items.add(spinner.getItemAtPosition(i));
		}
		return items;
	}

	String text(int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	// From the report: the input screen with the countries and the first one's services loaded.
	void newTransfer() throws Exception {
		activity.findViewById(R.id.new_transfer_button).performClick();
		// Waiting for account types as well as the fragment means both the country list and the
		// first country's service list have arrived from the server.
		AppHost.idleUntil(() -> shows("MoneyTransferInputFragment") && spinner(R.id.account_type).getCount() > 0);
	}

	/**
	 * Fills the recipient, the amount and the notification number, then presses submit. It does
	 * not wait, so callers wait for the confirmation fragment or for an alert.
	 */
	void quote(String amount) {
		((EditText) activity.findViewById(R.id.transaction_number)).setText("254700000001");
		((EditText) activity.findViewById(R.id.amount)).setText(amount);
		((EditText) activity.findViewById(R.id.notification_number)).setText("254700000002");
		activity.findViewById(R.id.submit_button).performClick();
	}

	/**
	 * Always quotes 10, the amount whose fee, total and balance the tests below expect.
	 */
	void toConfirmation() throws Exception {
		newTransfer();
		quote("10");
		AppHost.idleUntil(() -> shows("MoneyTransferConfirmFragment"));
	}

	/**
	 * Opens the password dialog from the confirm button, types the password and presses OK. The
	 * dialog is returned so a caller can check whether it stayed open.
	 */
	Dialog confirmWith(String password) {
		activity.findViewById(R.id.confirm_button).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.confirmation_password)).setText(password);
		dialog.findViewById(R.id.ok_button).performClick();
		return dialog;
	}

	/**
	 * Waits until the newest alert carries exactly this message. The string concatenation turns
	 * the dialog's CharSequence message into a String, so equals compares the text itself.
	 */
	static AlertDialog awaitAlert(String message) throws Exception {
		AppHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& message.equals("" + shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage()));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	// A transfer of 1001's made elsewhere, straight on the server's protocol.
	void transferElsewhere() throws Exception {
		// Talks to the money server directly on loopback, with no app in between.
		Socket socket = new Socket("127.0.0.1", host.moneyServer.getPort());
		Writer out = new OutputStreamWriter(socket.getOutputStream(), "UTF-8");
		// Fields are split by the unit separator control character and each command ends in a
		// newline: a login as 1001, then a 5 USD mobile wallet transfer through MTN MoMo.
		out.write("LOGIN\u001f1001\u001fpass1001\nTRANSFER\u001f2\u001fMobile wallet\u001fMTN MoMo\u001f233240000001\u001f5\u001f\n");
		out.flush();
		BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
		// Reads two reply lines, one for each command, so the server has answered both before the
		// socket closes and before the screen asks for the report.
		in.readLine();
		in.readLine();
		socket.close();
	}

	@Test
	public void dialPadOpensTheReportOfPastTransfers() throws Exception {
		// The transfer is made before open(), so the report's first load already contains it.
		transferElsewhere();
		open();
		assertTrue(shows("MoneyTransferReportFragment"));
		// The report fills in after the server answers, so the count is awaited before the item is
		// read.
		AppHost.idleUntil(() -> report().getCount() == 1);
		// The amount 5 is shown with two decimals and the currency: 5.00 USD.
		assertEquals("Mobile wallet: 5.00 USD to 233240000001 (MTN MoMo), done", report().getItem(0));
	}

	@Test
	public void newTransferLogsInAndLoadsTheCountries() throws Exception {
		open();
		activity.findViewById(R.id.new_transfer_button).performClick();
		// Waits on the country spinner only, since this test checks just the country list: Kenya
		// first, then Ghana.
		AppHost.idleUntil(() -> shows("MoneyTransferInputFragment") && spinner(R.id.country_name).getCount() > 0);
		assertEquals(Arrays.asList("Kenya", "Ghana"), items(spinner(R.id.country_name)));
	}

	@Test
	public void countryAndTransactionTypeChooseTheAccountTypes() throws Exception {
		((Properties) ReflectionHelpers.getField(host.moneyServer, "catalogue")).setProperty("country.3", "Uganda");
		open();
		newTransfer();
		assertEquals(Arrays.asList("Mobile wallet", "Bank deposit"), items(spinner(R.id.transaction_type)));
		assertEquals(Arrays.asList("M-Pesa", "Airtel Money"), items(spinner(R.id.account_type)));
		// Choosing Bank deposit for Kenya turns the account types into Savings and Current.
		spinner(R.id.transaction_type).setSelection(1);
		AppHost.idleUntil(() -> items(spinner(R.id.account_type)).equals(Arrays.asList("Savings", "Current")));
		// Ghana offers only Mobile wallet through MTN MoMo, so both dependent spinners shrink to a
		// single item.
		spinner(R.id.country_name).setSelection(1);
		AppHost.idleUntil(() -> items(spinner(R.id.account_type)).equals(Arrays.asList("MTN MoMo")));
		assertEquals(Arrays.asList("Mobile wallet"), items(spinner(R.id.transaction_type)));
		// A country without services says so.
		spinner(R.id.country_name).setSelection(2);
		AppHost.idleUntil(() -> activity.getString(R.string.no_service_type_found).equals(ShadowToast.getTextOfLatestToast()));
		// Adding the two counts checks with one assertion that both spinners emptied.
		assertEquals(0, spinner(R.id.transaction_type).getCount() + spinner(R.id.account_type).getCount());
	}

	@Test
	public void contactPickersFillTheNumbersWithDigits() throws Exception {
		ContentResolver contacts = RuntimeEnvironment.getApplication().getContentResolver();
		// Robolectric's contacts provider takes a bare raw contact, and the ID it returns links
		// the phone row below to it.
		long id = ContentUris.parseId(contacts.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		ContentValues phone = new ContentValues();
		phone.put(ContactsContract.Data.RAW_CONTACT_ID, id);
		phone.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
		// The number is stored with a plus, spaces and a dash; the pickers must fill the fields
		// with 254700000003, digits only.
		phone.put(ContactsContract.Data.DATA1, "+254 700-000 003");
		contacts.insert(ContactsContract.Data.CONTENT_URI, phone);
		open();
		newTransfer();
		Uri contact = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, id);
		// Each pair is a picker button and the field it fills, so both pickers are tried with the
		// same contact.
		for (int[] ids : new int[][]{{R.id.contact_picker, R.id.transaction_number}, {R.id.notification_contact_picker, R.id.notification_number}}) {
			activity.findViewById(ids[0]).performClick();
			ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
			assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
			// The pick result carries only the contact's URI, so the number that appears comes
			// from the screen's own lookup of that contact.
			shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(contact));
			assertEquals("254700000003", text(ids[1]));
		}
	}

	@Test
	public void submitShowsTheQuoteOrTheServersReason() throws Exception {
		open();
		newTransfer();
		// 0.5 is under the server's least amount. The refusal comes back as an alert in the
		// server's own words, and the fields remain for the next quote.
		quote("0.5");
		awaitAlert("The least amount is 1 USD");
		quote("10");
		AppHost.idleUntil(() -> shows("MoneyTransferConfirmFragment"));
		assertEquals("Kenya", text(R.id.country_name));
		// The message repeats the amount, the recipient, the transaction and account types, the
		// country and the fee.
		assertEquals("10.00 USD to 254700000001 by Mobile wallet (M-Pesa) in Kenya, fee 0.20 USD",
				text(R.id.money_transfer_confirmation_message_holder));
		// The total is the amount 10.00 plus the fee 0.20 plus the SMS cost 0.25, which gives
		// 10.45.
		assertEquals("10.45 USD", text(R.id.total_cost));
		assertEquals("0.25 USD", text(R.id.sms_cost));
		assertEquals("254700000002", text(R.id.notification_number));
		// The label is the plain amount string with the currency USD appended in parentheses.
		assertEquals(activity.getString(R.string.amount) + " (USD)", text(R.id.amount_label));
	}

	@Test
	public void confirmingTakesTheAccountPasswordAndRefusesAWrongOne() throws Exception {
		open();
		toConfirmation();
		Dialog password = confirmWith("wrong");
		// A wrong password keeps the same dialog open and shows the error inside it.
		assertTrue(password.isShowing());
		assertEquals(activity.getString(R.string.password_is_not_correct),
				((TextView) password.findViewById(R.id.error_message_holder)).getText().toString());
		((EditText) password.findViewById(R.id.confirmation_password)).setText("pass1001");
		password.findViewById(R.id.ok_button).performClick();
		assertFalse(password.isShowing());
		// After the right password, the confirmation fragment's static progress dialog shows while
		// the transfer is sent.
		assertTrue(MoneyTransferConfirmationFragment.progressDialog.isShowing());
	}

	@Test
	public void withoutConnectionConfirmingOffersToLogInAgain() throws Exception {
		open();
		toConfirmation();
		// Resetting the static connection means the next press of confirm finds no connection.
		MoneyTransferActivity.connection.reset();
		activity.findViewById(R.id.confirm_button).performClick();
		// The positive button on the not-connected alert starts a new login.
		awaitAlert(activity.getString(R.string.not_connected_to_server)).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The login counts as done once the connection is up and the manager's progress dialog has
		// closed.
		AppHost.idleUntil(() -> MoneyTransferActivity.connection.isConnected() && !MoneyTransferManager.progressDialog.isShowing());
		activity.findViewById(R.id.confirm_button).performClick();
		// With the connection back, confirm now opens the password dialog instead of the alert.
		assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.confirmation_password).isShown());
	}

	@Test
	public void transferResultIsShownAndTheReportListsIt() throws Exception {
		open();
		toConfirmation();
		confirmWith("pass1001");
		// 10.00 USD is sent and 2.05 USD is left. The positive button dismisses the result and
		// leads back to the report.
		awaitAlert("Sent 10.00 USD to 254700000001, balance 2.05 USD").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppHost.idleUntil(() -> shows("MoneyTransferReportFragment") && report().getCount() == 1);
		assertEquals("Mobile wallet: 10.00 USD to 254700000001 (M-Pesa), done", report().getItem(0));
		// The rest of the balance no longer pays for the same transfer: refused, and the screen stays.
		toConfirmation();
		confirmWith("pass1001");
		awaitAlert("Balance too low: 2.05 USD").getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(shows("MoneyTransferConfirmFragment"));
		// The static in-progress flag must be clear once the refusal has been shown.
		assertFalse(MoneyTransferActivity.transactionInProgress);
	}

	@Test
	public void backStepsFromConfirmationToInputToReportAndOut() throws Exception {
		open();
		newTransfer();
		// Bank deposit is chosen so the back step can check that the input screen restores a
		// choice other than the first.
		spinner(R.id.transaction_type).setSelection(1);
		AppHost.idleUntil(() -> items(spinner(R.id.account_type)).contains("Savings"));
		quote("10");
		AppHost.idleUntil(() -> shows("MoneyTransferConfirmFragment"));
		activity.onBackPressed();
		// Two account types means Kenya's Bank deposit list, Savings and Current, came back
		// together with the restored selection.
		AppHost.idleUntil(() -> shows("MoneyTransferInputFragment") && spinner(R.id.account_type).getCount() == 2);
		assertEquals("Bank deposit", spinner(R.id.transaction_type).getSelectedItem());
		activity.onBackPressed();
		AppHost.idleUntil(() -> shows("MoneyTransferReportFragment"));
		activity.onBackPressed();
		// Back on the report, the last screen, finishes the activity.
		assertTrue(activity.isFinishing());
		// Once destroyed, the screen hears the dial pad no more.
		controller.pause().stop().destroy();
		// sendBroadcastSync delivers at once, so any receiver still registered would have set the
		// info text before the assertion runs.
		LocalBroadcastManager.getInstance(activity).sendBroadcastSync(new Intent("com.elvalio.dialer.dialpad_intent_filter")
				.putExtra("com.elvalio.itelmobiledialer.message.update_info", "Registered"));
		assertEquals("", text(R.id.info));
	}

	@Test
	public void refusedLoginShowsConnectionClosed() throws Exception {
		// The stored password is changed before open(), so the login the screen starts is refused.
		RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("password", "wrong").commit();
		open();
		AppHost.idleUntil(() -> activity.getString(R.string.connection_closed_alert).equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal, the connection-closed toast shows and the manager's progress dialog
		// has been dismissed.
		assertFalse(MoneyTransferManager.progressDialog.isShowing());
	}
}
