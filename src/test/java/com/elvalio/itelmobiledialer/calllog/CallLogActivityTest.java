/*
 * Drives the call-log tab of RootActivity under Robolectric with AppHost's stubs running: each
 * test writes rows through ContactDataHelper.insertCallLog, opens the tab, and waits on the main
 * looper until a page's list shows the expected row count before checking headers, texts, icons,
 * calls placed, deletes and edit mode. The left page is a CallLogFragment, the middle one a
 * CallHistoryFragment, and both list the same calls.
 */
package com.elvalio.itelmobiledialer.calllog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.AppHost;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CallLogActivityTest {

	private final ContactDataHelper store = ContactDataHelper.getInstance(RuntimeEnvironment.getApplication());
	/**
	 * One timestamp per test; rows go in at now minus a few seconds, so the newest-first order in
	 * the asserts follows, e.g. 333 at now comes before 222 at now - 1000.
	 */
	private final long now = System.currentTimeMillis();
	private RootActivity root;
	private AppHost host;

	@Before
	public void setUp() throws Exception {
		host = new AppHost("1001", "pass1001");
		// Emptied so only the rows each test inserts are listed.
		store.deleteAllCallLogs();
	}

	@After
	public void tearDown() throws Exception {
		host.close();
	}

	private CallLogActivity open() {
		// setup() runs the activity through resume; picking the calllog tab has
		// ShadowLocalActivityManager build CallLogActivity and mark it current, which is what is
		// returned.
		root = Robolectric.buildActivity(RootActivity.class).setup().get();
		((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("calllog");
		return (CallLogActivity) root.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Polls up to 500 times at 10 ms, about 5 s, then idles once more and asserts, so a timeout
	 * fails here and not in a later cast.
	 */
	private static void until(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(done.call());
	}

	// The page's list once it shows count rows.
	private static ListView rows(Fragment page, int count) throws Exception {
		// The view is null until the fragment is created, and the list has children only for rows
		// laid out on screen, which is why the four-row test asks for an 800dp-tall screen.
		until(() -> page.getView() != null && ((ListView) page.getView().findViewById(R.id.list_call_logs)).getChildCount() == count);
		return (ListView) page.getView().findViewById(R.id.list_call_logs);
	}

	private static CallLogItemHolder row(ListView list, int i) {
		// The adapter tags each row view with its holder; i counts visible children, newest first.
		return (CallLogItemHolder) list.getChildAt(i).getTag();
	}

	private static int resId(Drawable drawable) {
		// Robolectric records the resource a drawable came from, so icons are compared by id.
		return shadowOf(drawable).getCreatedFromResId();
	}

	private int count() {
		// Counts the calllog table directly, showing that a delete reached the store and not just
		// the list.
		return (int) DatabaseUtils.queryNumEntries(store.getReadableDatabase(), "calllog");
	}

	private List<String> callsPlaced() {
		List<String> calls = new ArrayList<>();
		// Listens on root's local broadcasts for the dial intent and keeps each startcall extra;
		// delivery runs through the main looper, so tests register this before the tap and idle
		// after it.
		LocalBroadcastManager.getInstance(root).registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				calls.add(intent.getStringExtra("startcall"));
			}
		}, new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
		return calls;
	}

	private void chooseDelete(View rowItem) {
		rowItem.performLongClick();
		// The long press opens a list dialog whose item 0 is the delete choice.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
	}

	@Test
	@Config(qualifiers = "h800dp")
	public void logListsCallsByDayWithNameOrNumberTypeTimeAndPhoto() throws Exception {
		ContentResolver contacts = RuntimeEnvironment.getApplication().getContentResolver();
		// Alice's number is stored as 555-1234 with a dash, yet the log's 5551234 row must show
		// her name, so the lookup matches across that dash.
		long alice = ContentUris.parseId(contacts.insert(ContactsContract.RawContacts.CONTENT_URI, new ContentValues()));
		for (String[] data : new String[][] { { StructuredName.CONTENT_ITEM_TYPE, "Alice" }, { Phone.CONTENT_ITEM_TYPE, "555-1234" } }) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Data.RAW_CONTACT_ID, alice);
			values.put(ContactsContract.Data.MIMETYPE, data[0]);
			values.put(ContactsContract.Data.DATA1, data[1]);
			contacts.insert(ContactsContract.Data.CONTENT_URI, values);
		}
		// Type codes read, per the icon assert below, 0 outgoing, 1 incoming, 2 missed and 3
		// callthrough; the same 65 seconds show as 01:05 on the type-0 row and as 2 min on the
		// type-3 row.
		store.insertCallLog("5559999", new GregorianCalendar(2020, 0, 15, 12, 0).getTimeInMillis(), 5, 2);
		store.insertCallLog("5550000", now - 86400000L, 65, 3);
		store.insertCallLog("5550000", now - 1000, 7, 1);
		store.insertCallLog("5551234", now, 65, 0);
		ListView list = rows(open().firstPageFragment, 4);
		CallLogItemHolder first = row(list, 0), second = row(list, 1), yesterday = row(list, 2), old = row(list, 3);
		// Only a day's first row shows its header: Today, Yesterday, or day, month and year for
		// older days.
		assertEquals("Today", first.header.getText().toString());
		assertEquals(View.GONE, second.headerSpec.getVisibility());
		assertEquals("Yesterday", yesterday.header.getText().toString());
		assertEquals("15, Jan 2020", old.header.getText().toString());
		assertEquals(Arrays.asList("Alice", "5551234", "01:05"), Arrays.asList(first.pclName.getText().toString(),
				first.pclNumber.getText().toString(), first.pclDuration.getText().toString()));
		// With no contact, the name field shows the number and the number field shows Unknown.
		assertEquals(Arrays.asList("5550000", "Unknown", "2 min"), Arrays.asList(yesterday.pclName.getText().toString(),
				yesterday.pclNumber.getText().toString(), yesterday.pclDuration.getText().toString()));
		assertEquals(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(now)), first.pclTime.getText().toString());
		assertEquals(Arrays.asList(android.R.drawable.sym_call_outgoing, android.R.drawable.sym_call_incoming, R.drawable.outgoing_callthrough,
				android.R.drawable.sym_call_missed), Arrays.asList(resId(first.pclType.getBackground()), resId(second.pclType.getBackground()),
				resId(yesterday.pclType.getBackground()), resId(old.pclType.getBackground())));
		// A number with no contact gets the default phonebook picture.
		assertEquals(R.drawable.pic_phonebook_no_image, resId(old.contactImage.getDrawable()));
	}

	@Test
	public void rowTapCallsTheNumberBackThroughTheDialPad() throws Exception {
		store.insertCallLog("5551234", now, 10, 1);
		ListView list = rows(open().firstPageFragment, 1);
		List<String> calls = callsPlaced();
		// The tap moves RootActivity to the dial pad tab, puts the number in its entry and
		// broadcasts the call.
		row(list, 0).logItem.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("dialpad", ((TabHost) root.findViewById(android.R.id.tabhost)).getCurrentTabTag());
		TextView entry = (TextView) root.getLocalActivityManager().getActivity("dialpad").findViewById(R.id.number_entry);
		assertEquals("5551234", entry.getText().toString());
		assertEquals(Arrays.asList("5551234"), calls);
	}

	@Test
	public void ticksAndSelectAllDeleteAndOldTicksDoNotComeBack() throws Exception {
		store.insertCallLog("111", now - 2000, 10, 0);
		store.insertCallLog("222", now - 1000, 10, 0);
		store.insertCallLog("333", now, 10, 0);
		CallLogActivity log = open();
		CallLogFragment page = log.firstPageFragment;
		ListView list = rows(page, 3);
		View deleteButton = log.findViewById(R.id.delete_call_log);
		// The delete button toggles edit mode: open, tap row 0, close, open again; the tick made
		// before the close must be gone.
		deleteButton.performClick();
		row(list, 0).logItem.performClick();
		deleteButton.performClick();
		deleteButton.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(row(list, 0).itemSelect.isChecked());
		// Ticking 222 and taking action deletes it, leaves 333 and 111, and ends edit mode.
		row(list, 1).itemSelect.performClick();
		page.getView().findViewById(R.id.take_action).performClick();
		list = rows(page, 2);
		assertEquals(Arrays.asList("333", "111"), Arrays.asList(row(list, 0).pclName.getText().toString(), row(list, 1).pclName.getText().toString()));
		assertFalse(page.editMode);
		deleteButton.performClick();
		page.getView().findViewById(R.id.edit_option_select_all).performClick();
		page.getView().findViewById(R.id.take_action).performClick();
		rows(page, 0);
		assertEquals(0, count());
	}

	@Test
	public void contextMenuDeletesOneEntry() throws Exception {
		store.insertCallLog("111", now - 1000, 10, 0);
		store.insertCallLog("222", now, 10, 0);
		CallLogFragment page = open().firstPageFragment;
		// Deleting row 0 from the menu removes 222, the newer call.
		chooseDelete(row(rows(page, 2), 0).logItem);
		assertEquals("111", row(rows(page, 1), 0).pclName.getText().toString());
		assertEquals(1, count());
	}

	@Test
	public void tabsSwitchPagesAndCloseTheLeftPagesEditMode() throws Exception {
		store.insertCallLog("111", now, 10, 0);
		CallLogActivity log = open();
		rows(log.firstPageFragment, 1);
		// Both pages list the same single call, so each is waited on before use.
		rows(log.secondPageFragment, 1);
		ViewPager pager = (ViewPager) log.findViewById(R.id.viewPager);
		log.findViewById(R.id.delete_call_log).performClick();
		assertTrue(log.firstPageFragment.editMode);
		// A tab click moves the pager and ends edit mode on the page being left; the chosen tab
		// gets its selected background and the left tab its plain one.
		log.middleTab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertFalse(log.firstPageFragment.editMode);
		assertEquals(R.drawable.viewpager_tab_background_middle_selected, resId(log.middleTab.getBackground()));
		assertEquals(R.drawable.viewpager_tab_background_left, resId(log.leftTab.getBackground()));
		log.findViewById(R.id.delete_call_log).performClick();
		assertTrue(log.secondPageFragment.editMode);
		log.leftTab.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, pager.getCurrentItem());
		assertFalse(log.secondPageFragment.editMode);
	}

	@Test
	public void historyPageListsCallsBackAndDeletesItsRows() throws Exception {
		store.insertCallLog("111", now - 2000, 10, 2);
		store.insertCallLog("222", now - 1000, 10, 0);
		store.insertCallLog("333", now, 10, 1);
		CallLogActivity log = open();
		log.middleTab.performClick();
		CallHistoryFragment page = log.secondPageFragment;
		ListView list = rows(page, 3);
		CallHistoryItemHolder first = (CallHistoryItemHolder) list.getChildAt(0).getTag();
		assertEquals(Arrays.asList("Today", "333", "Unknown"), Arrays.asList(first.header.getText().toString(),
				first.pclName.getText().toString(), first.pclNumber.getText().toString()));
		List<String> calls = callsPlaced();
		first.logItem.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("333"), calls);
		((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("calllog");
		// The call tap switched RootActivity to the dial pad, so the call-log tab was set back;
		// the delete button now opens edit mode on the history page, which the pager still shows.
		log.findViewById(R.id.delete_call_log).performClick();
		((CallHistoryItemHolder) list.getChildAt(1).getTag()).itemSelect.performClick();
		// With 222 ticked, take action leaves 333 and 111; the menu then removes 333.
		page.getView().findViewById(R.id.take_action).performClick();
		list = rows(page, 2);
		chooseDelete(((CallHistoryItemHolder) list.getChildAt(0).getTag()).logItem);
		assertEquals("111", ((CallHistoryItemHolder) rows(page, 1).getChildAt(0).getTag()).pclName.getText().toString());
		log.findViewById(R.id.delete_call_log).performClick();
		page.getView().findViewById(R.id.edit_option_select_all).performClick();
		page.getView().findViewById(R.id.take_action).performClick();
		rows(page, 0);
		assertEquals(0, count());
	}

	@Test
	public void aFinishedCallAppearsInTheOpenLog() throws Exception {
		CallLogActivity log = open();
		// Waits until both pages have loaded their first cursor, so the new row must reach the
		// lists after that load.
		until(() -> log.firstPageFragment.cursor != null && log.secondPageFragment.cursor != null);
		store.insertCallLog("5550000", now, 30, 3);
		assertEquals("5550000", row(rows(log.firstPageFragment, 1), 0).pclName.getText().toString());
		rows(log.secondPageFragment, 1);
	}
}
