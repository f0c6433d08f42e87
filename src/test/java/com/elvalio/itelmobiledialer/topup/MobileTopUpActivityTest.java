/*
 * Exercises the top-up flow against AppHost's top-up server. Countries, operators and services
 * load into spinners, an amount query opens ConfirmTopUpActivity for a result, a confirmation
 * submits the top-up and stores it in the "topup" table, and TopUpLogReportActivity lists the
 * stored rows and refreshes their status. setUp points TopUpClient at the test server as 1001,
 * start records each controller so tearDown can destroy it, and await pumps the main looper until
 * a condition holds. The helpers are called in order: open, choose, askAmount, then confirmation,
 * or submit, which also confirms.
 */
package com.elvalio.itelmobiledialer.topup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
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
import org.robolectric.shadows.ShadowToast;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class MobileTopUpActivityTest {

	AppHost host;
	Activity dialpad;
	final Application app = RuntimeEnvironment.getApplication();
	// Robolectric does not destroy a finished screen: the test does, so that its receivers go.
	final List<ActivityController<?>> screens = new ArrayList<ActivityController<?>>();

	@Before
	public void setUp() throws Exception {
		host = new AppHost("1001", "pass1001");
		// Sets the credentials and address TopUpClient uses; tests needing another account or port
		// call requestTopUp again before opening a screen.
		TopUpClient.requestTopUp("1001", "pass1001", "127.0.0.1", host.topUpServer.getPort());
	}

	@After
	public void tearDown() throws Exception {
		for (ActivityController<?> screen : screens) {
			screen.pause().stop().destroy();
		}
		host.close();
	}

	<T extends Activity> T start(Class<T> screen, Intent intent) {
		// setup() takes the screen through create, start and resume; the controller is kept so
		// tearDown can pause, stop and destroy it.
		ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
		screens.add(controller);
		return controller.get();
	}

	/**
	 * Same polling as elsewhere: up to 500 rounds of idling the main looper and sleeping 10 ms,
	 * about 5 seconds. It ends with an assertion rather than fail, so a condition that is still
	 * false reports an assertion error.
	 */
	static void await(BooleanSupplier condition) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			Thread.sleep(10);
		}
		assertTrue(condition.getAsBoolean());
	}

	/**
	 * Copies the adapter's items in list order, so a caller can find an entry's index by its
	 * displayed text; a text not found gives indexOf -1.
	 */
	static Object[] items(AdapterView<?> view) {
		Object[] items = new Object[view.getCount()];
		for (int i = 0; i < items.length; i++) {
			items[i] = view.getItemAtPosition(i);
		}
		return items;
	}

	MobileTopUpActivity open() throws InterruptedException {
		MobileTopUpActivity top = start(MobileTopUpActivity.class, null);
		await(() -> top.countrySpinner.getCount() > 0);
		return top;
	}

	static void choose(MobileTopUpActivity top, String country) throws InterruptedException {
		top.countrySpinner.setSelection(Arrays.asList(items(top.countrySpinner)).indexOf(country));
		top.findViewById(R.id.next_button).performClick();
		// Clicking next loads the operators for the chosen country, so the wait ends once the
		// operator spinner has entries.
		await(() -> top.operatorSpinner.getCount() > 0);
	}

	// Operator, service and number entered, and the amount asked for.
	static void askAmount(MobileTopUpActivity top, String operator, String service, String mobile) {
		top.operatorSpinner.setSelection(Arrays.asList(items(top.operatorSpinner)).indexOf(operator));
		top.serviceSpinner.setSelection(Arrays.asList(items(top.serviceSpinner)).indexOf(service));
		top.mobileInput.setText(mobile);
		top.findViewById(R.id.get_amount_button).performClick();
	}

	ConfirmTopUpActivity confirmation(MobileTopUpActivity top) throws InterruptedException {
		// Waits for the screen to start an activity for a result, checks request code 12322, then
		// builds the confirm screen from that same intent so it gets the same extras.
		await(() -> shadowOf(top).peekNextStartedActivityForResult() != null);
		ShadowActivity.IntentForResult started = shadowOf(top).getNextStartedActivityForResult();
		assertEquals(12322, started.requestCode);
		return start(ConfirmTopUpActivity.class, started.intent);
	}

	// Confirmed on the confirm screen, which closes with the result.
	ConfirmTopUpActivity submit(MobileTopUpActivity top, String operator, String service, String mobile) throws InterruptedException {
		askAmount(top, operator, service, mobile);
		ConfirmTopUpActivity confirm = confirmation(top);
		confirm.findViewById(R.id.confirm_button).performClick();
		await(confirm::isFinishing);
		// The confirm screen, the last controller added, is destroyed at once and dropped from the
		// list, so its receivers are gone before the next submit and tearDown does not destroy it
		// twice.
		screens.remove(screens.size() - 1).pause().stop().destroy();
		return confirm;
	}

	// The top-up screen as the dial pad's button opens it from the start, once the condition holds.
	MobileTopUpActivity fromDialPad(BooleanSupplier condition) throws Exception {
		// launch returns the root activity, and its local activity manager's current activity is
		// the dial pad.
		dialpad = ((RootActivity) host.launch()).getLocalActivityManager().getCurrentActivity();
		await(condition);
		dialpad.findViewById(R.id.top_up_button).performClick();
		// Idling lets the click's activity start be recorded before it is read from the
		// application shadow.
		shadowOf(Looper.getMainLooper()).idle();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(MobileTopUpActivity.class.getName(), intent.getComponent().getClassName());
		return start(MobileTopUpActivity.class, intent);
	}

	@Test
	public void openFromDialPadLogsInAndListsCountries() throws Exception {
		// Clears the settings setUp gave TopUpClient and resets the registered flag, so the
		// countries here load only after the dial pad registers again.
		TopUpClient.requestTopUp(null, null, null, 0);
		SIPProvider.registered = false;
		MobileTopUpActivity top = fromDialPad(() -> SIPProvider.registered);
		await(() -> top.countrySpinner.getCount() > 0);
		assertEquals(Arrays.asList("Bangladesh", "Nigeria"), Arrays.asList(items(top.countrySpinner)));
		assertFalse(TopUpClient.progressDialog.isShowing());
	}

	@Test
	public void chosenCountryShowsItsOperatorsAndServices() throws Exception {
		MobileTopUpActivity top = open();
		choose(top, "Nigeria");
		assertEquals(Arrays.asList("Glo", "MTN"), Arrays.asList(items(top.operatorSpinner)));
		assertEquals(Arrays.asList("5 USD", "10 USD", "20 USD"), Arrays.asList(items(top.serviceSpinner)));
		assertFalse(top.countrySpinner.isEnabled());
		assertEquals(View.GONE, top.formLayout.getVisibility());
		assertEquals(View.GONE, top.progressLayout.getVisibility());
		// Choosing Nigeria stores its dialing prefix 234 on the client's country list.
		assertEquals("234", top.client.countryList.prefix);
	}

	@Test
	public void operatorServiceAndNumberGiveTheAmount() throws Exception {
		MobileTopUpActivity top = open();
		choose(top, "Bangladesh");
		askAmount(top, "Robi", "5 USD", "1812345678");
		ConfirmTopUpActivity confirm = confirmation(top);
		// Robi, 5 USD and 1812345678 under Bangladesh's +880 give the full number +8801812345678,
		// with the amount and price supplied by the server.
		assertEquals("+8801812345678 gets 422.50 BDT for 5.20 USD", ((TextView) confirm.findViewById(R.id.top_up_message)).getText().toString());
		assertEquals("Robi", ((TextView) confirm.findViewById(R.id.operator_name)).getText().toString());
		assertEquals("5 USD", ((TextView) confirm.findViewById(R.id.service_name)).getText().toString());
		assertEquals("1812345678", confirm.mobile);
	}

	@Test
	public void confirmedTopUpIsSubmittedAndLogged() throws Exception {
		MobileTopUpActivity top = open();
		choose(top, "Bangladesh");
		ConfirmTopUpActivity confirm = submit(top, "Grameenphone", "10 USD", "1711122233");
		assertEquals(Activity.RESULT_OK, shadowOf(confirm).getResultCode());
		assertEquals("Top-up of 845.00 BDT to +8801711122233 submitted", ShadowToast.getTextOfLatestToast());

		// Fakes the confirm screen's RESULT_OK arriving back, which makes the top-up screen open
		// the log screen.
		shadowOf(top).receiveResult(new Intent(top, ConfirmTopUpActivity.class), Activity.RESULT_OK, null);
		Intent intent = shadowOf(top).getNextStartedActivity();
		assertEquals(TopUpLogReportActivity.class.getName(), intent.getComponent().getClassName());
		TopUpLogReportActivity log = start(TopUpLogReportActivity.class, intent);
		// a day header, then the newest top-up
		View row = log.adapter.getView(1, null, log.listView);
		assertEquals("1711122233", ((TextView) row.findViewById(R.id.pcl_name)).getText().toString());
		assertEquals("Amount: 845.00 BDT", ((TextView) row.findViewById(R.id.pcl_duration)).getText().toString());
		// Right after submission the stored row has status 2.
		assertEquals(2, status(ContactDataHelper.getInstance(app), confirm.client.response.data));
	}

	@Test
	public void logRefreshesTheStatusOfSelectedRows() throws Exception {
		MobileTopUpActivity top = open();
		choose(top, "Bangladesh");
		String delivered = submit(top, "Grameenphone", "2 USD", "1799988877").client.response.data;
		String failed = submit(top, "Robi", "2 USD", "1799988877").client.response.data;
		String unselected = submit(top, "Banglalink", "2 USD", "1999988877").client.response.data;
		Thread.sleep(400);
		TopUpLogReportActivity log = start(TopUpLogReportActivity.class, null);
		// rows 1-3 under today's header, newest first
		log.listView.performItemClick(null, 2, 2);
		log.listView.performItemClick(null, 3, 3);
		log.findViewById(R.id.refresh_button).performClick();
		ContactDataHelper store = ContactDataHelper.getInstance(app);
		// Waits until the refresh changes the Robi row from its initial 2; afterwards Grameenphone
		// reads 1, Robi 0, and the unselected row still 2.
		await(() -> status(store, failed) != 2);
		assertEquals(1, status(store, delivered));
		assertEquals(0, status(store, failed));
		assertEquals(2, status(store, unselected));
		// The adapter's cursor also shows status 0 at index 1, so the listed data matches the
		// database and not only the table.
		log.adapter.cursor.moveToPosition(1);
		assertEquals(0, log.adapter.cursor.getInt(log.adapter.cursor.getColumnIndex("status")));
		assertFalse(TopUpClient.progressDialog.isShowing());
	}

	/**
	 * Returns the status column of the "topup" row with this transaction id, the value the tests
	 * compare: 2 after submission, then 1 or 0 after a refresh.
	 */
	static int status(ContactDataHelper store, String transactionId) {
		Cursor cursor = store.getReadableDatabase().rawQuery("SELECT status FROM topup WHERE transaction_id = ?", new String[] { transactionId });
		cursor.moveToFirst();
		int status = cursor.getInt(0);
		cursor.close();
		return status;
	}

	@Test
	public void statusLineOnTheThreeScreens() throws Exception {
		MobileTopUpActivity top = open();
		choose(top, "Bangladesh");
		askAmount(top, "Robi", "2 USD", "1812345678");
		Activity[] screens = { top, confirmation(top), start(TopUpLogReportActivity.class, null) };
		// Two rounds, registered then not: each broadcast must set the info text and the active or
		// inactive background on all three screens.
		for (boolean registered : new boolean[] { true, false }) {
			LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent("com.elvalio.dialer.dialpad_intent_filter")
					.putExtra("com.elvalio.itelmobiledialer.message.update_info", "info " + registered)
					.putExtra("com.elvalio.itelmobiledialer.message.update_registration_image", registered));
			shadowOf(Looper.getMainLooper()).idle();
			for (Activity screen : screens) {
				assertEquals("info " + registered, ((TextView) screen.findViewById(R.id.info)).getText().toString());
				assertEquals(registered ? R.drawable.active : R.drawable.inactive,
						shadowOf(screen.findViewById(R.id.registration_status).getBackground()).getCreatedFromResId());
			}
		}
	}

	@Test
	public void failedLoginOrConnectionClosesTheScreen() throws Exception {
		// A wrong password finishes the screen with the login_failed toast.
		TopUpClient.requestTopUp("1001", "wrong", "127.0.0.1", host.topUpServer.getPort());
		MobileTopUpActivity refused = start(MobileTopUpActivity.class, null);
		await(refused::isFinishing);
		assertTrue(ShadowToast.showedToast(app.getString(R.string.login_failed)));

		// Binding port 0 and closing at once yields a loopback port with no listener, so
		// connecting fails and the screen finishes with not_connected_to_server.
		ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		closed.close();
		TopUpClient.requestTopUp("1001", "pass1001", "127.0.0.1", closed.getLocalPort());
		MobileTopUpActivity unreachable = start(MobileTopUpActivity.class, null);
		await(unreachable::isFinishing);
		assertEquals(app.getString(R.string.not_connected_to_server), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void withoutTheSwitchsSettingsTheScreenIsNotConnected() throws Exception {
		app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit().putString("op_code", "79").commit();
		// With op_code set to 79 the dial pad shows its op_code panel, which this waits for before
		// opening the top-up screen; that screen then finishes as not connected.
		MobileTopUpActivity top = fromDialPad(() -> dialpad.findViewById(R.id.op_code_panel).getVisibility() == View.VISIBLE);
		await(top::isFinishing);
		assertEquals(app.getString(R.string.not_connected_to_server), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusedAmountsAndSubmitsGoNoFurther() throws Exception {
		// Account 1003 is used so the later confirmation meets a balance of 0.00 USD.
		TopUpClient.requestTopUp("1003", "pass1003", "127.0.0.1", host.topUpServer.getPort());
		MobileTopUpActivity top = open();
		choose(top, "Bangladesh");
		// a number that is not digits is not sent; one of the wrong length gets the server's refusal
		askAmount(top, "Robi", "2 USD", "18-1234");
		// Input with a non-digit is stopped on the screen with a field error and is not sent.
		assertEquals(app.getString(R.string.enter_mobile_number_digits), top.mobileInput.getError().toString());
		askAmount(top, "Robi", "2 USD", "181234");
		// Six digits pass the local check, and the refusal comes back from the server, naming 10
		// digits after +880.
		await(() -> "Invalid mobile number: 10 digits after +880".equals(ShadowToast.getTextOfLatestToast()));

		// an operator name that matches none of the loaded operators opens no confirmation
		ArrayAdapter<?> operators = (ArrayAdapter<?>) top.operatorSpinner.getAdapter();
		top.operatorSpinner.setAdapter(new ArrayAdapter<String>(top, R.layout.simple_spinner_item, new String[] { "Gone" }));
		askAmount(top, "Gone", "2 USD", "1812345678");
		await(() -> app.getString(R.string.operator_not_loaded).equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(top).peekNextStartedActivityForResult());

		// the price is more than the balance (account 1003 has none): refused, nothing logged
		top.operatorSpinner.setAdapter(operators);
		askAmount(top, "Robi", "2 USD", "1812345678");
		ConfirmTopUpActivity confirm = confirmation(top);
		confirm.findViewById(R.id.confirm_button).performClick();
		await(() -> "Insufficient balance: 0.00 USD".equals(ShadowToast.getTextOfLatestToast()));
		// A refused submission keeps the confirm screen open and adds no row for the number to the
		// "topup" table.
		assertFalse(confirm.isFinishing());
		assertEquals(0, DatabaseUtils.queryNumEntries(ContactDataHelper.getInstance(app).getReadableDatabase(), "topup", "number = ?",
				new String[] { "1812345678" }));
	}
}
