/*
 * Fills the ContactDataHelper store with one-to-one messages and a two-member group conversation,
 * opens the messaging tab of RootActivity and checks its history pages: tab switching, row order
 * and date headers, last message, unread counts, search, opening a conversation, deletion in
 * selection mode and paging. setUp clears the whole history first because the store is a singleton
 * shared with the app. Lists fill asynchronously, so rows() waits until both the adapter count and
 * the laid-out children reach the expected number, which the tall screen qualifier makes possible
 * for every row.
 */
package com.elvalio.itelmobiledialer.ims;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.messaging.ChatMessage;
import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

// A tall screen, so that every row of a page is laid out.
@Config(qualifiers = "h1280dp")
@RunWith(RobolectricTestRunner.class)
public class ImsHistoryTest {

	final ContactDataHelper store = ContactDataHelper.getInstance(RuntimeEnvironment.getApplication());
	/**
	 * Taken once so all timestamps are relative to it; 86400000 ms back puts 222's message in
	 * yesterday.
	 */
	final long now = System.currentTimeMillis();
	IMSFragmentActivity ims;

	@Before
	public void setUp() {
		store.deleteAllHistory();
		// 111 gets an unread hello and a read bye, so its row shows bye with one unread.
		message("111", null, 1, 0, "hello", now - 2000);
		message("111", null, 0, 1, "bye", now - 1000);
		message("222", null, 1, 0, "old news", now - 86400000L);
		// Members are separated by a semicolon, so the group shows 2 participants.
		store.insertGroup("g1", "Team", "111;444", 1);
		message("444", "g1", 1, 1, "meeting", now);
	}

	void message(String number, String groupId, int type, int read, String text, long date) {
		ChatMessage m = new ChatMessage();
		m.number = number;
		m.groupId = groupId;
		m.direction = type;
		m.read = read;
		m.content = text;
		m.timestamp = date;
		// Every message is stored as delivered with status 200; group messages go through
		// insertGroupMessage.
		m.deliveryStatus = 200;
		if (groupId == null) {
			store.insertMessage(m);
		} else {
			store.insertGroupMessage(m);
		}
	}

	static IMSFragmentActivity open() {
		RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
		((TabHost) root.findViewById(android.R.id.tabhost)).setCurrentTabByTag("messaging");
		return (IMSFragmentActivity) root.getLocalActivityManager().getCurrentActivity();
	}

	/**
	 * Polls up to 500 times, 10 ms apart, running main-looper work before each check.
	 */
	static void until(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(10);
		}
		fail("timed out");
	}

	// The list of a history page once it shows the given number of rows.
	static ListView rows(final Callable<ListView> page, final int count) throws Exception {
		// Requiring the child count too waits until every row is laid out, not just loaded into
		// the adapter.
		until(() -> page.call() != null && page.call().getCount() == count && page.call().getChildCount() == count);
		return page.call();
	}

	ListView history(int count) throws Exception {
		return rows(() -> ims.historyFragment.historyList, count);
	}

	// A view of the messages page (the group page has the same ids).
	View page(int id) {
		return ims.historyFragment.getView().findViewById(id);
	}

	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void tabsSwitchPagesAndHideActionsOnStatus() {
		ims = open();
		ViewPager pager = (ViewPager) ims.findViewById(R.id.viewPager);
		ims.findViewById(R.id.status).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// Status opens page 2 and hides the delete action; group messages opens page 1 with its
		// create button.
		assertEquals(2, pager.getCurrentItem());
		assertEquals(View.GONE, ims.findViewById(R.id.delete_ims_log).getVisibility());
		ims.findViewById(R.id.group_messages).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, pager.getCurrentItem());
		assertEquals(View.VISIBLE, ims.findViewById(R.id.create_new_button).getVisibility());
	}

	@Test
	public void conversationsShowDateHeadersLastMessageUnreadAndSearch() throws Exception {
		ims = open();
		ListView list = history(3);
		// Rows run newest first: the group at now, 111 at one second earlier, and 222 from the day
		// before.
		View group = list.getChildAt(0), chat = list.getChildAt(1), older = list.getChildAt(2);
		assertEquals("Team", text(group, R.id.pcl_name));
		assertEquals("2 Participants", text(group, R.id.pcl_number));
		assertEquals(ims.getString(R.string.today), text(group, R.id.pcl_header));
		assertEquals(View.GONE, chat.findViewById(R.id.header).getVisibility());
		assertEquals("bye", text(chat, R.id.pcl_duration));
		assertEquals("1", text(chat, R.id.notification));
		assertEquals(View.GONE, group.findViewById(R.id.notification).getVisibility());
		assertEquals(ims.getString(R.string.yesterday), text(older, R.id.pcl_header));
		((EditText) page(R.id.searchText)).setText("news");
		// Searching news leaves only 222's conversation.
		assertEquals("222", text(history(1).getChildAt(0), R.id.pcl_name));
		((EditText) page(R.id.searchText)).setText("");
		// Dated after every other message, 555's new conversation goes to the top of four rows.
		message("555", null, 1, 0, "new", now + 1000);
		assertEquals("555", text(history(4).getChildAt(0), R.id.pcl_name));
	}

	@Test
	public void rowOpensItsConversation() throws Exception {
		ims = open();
		ListView list = history(3);
		// The one-to-one row opens SendMessageActivity with its number; the group row passes its
		// id and the members split on the semicolon.
		list.getChildAt(1).findViewById(R.id.pcl_content).performClick();
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SendMessageActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("111", chat.getStringExtra("number"));
		list.getChildAt(0).findViewById(R.id.pcl_content).performClick();
		Intent group = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("g1", group.getStringExtra("groupid"));
		assertArrayEquals(new String[] { "111", "444" }, group.getStringArrayExtra("selectednumbers"));
	}

	@Test
	public void groupTabListsOnlyGroupConversations() throws Exception {
		ims = open();
		ims.findViewById(R.id.group_messages).performClick();
		ListView list = rows(() -> ims.groupHistoryFragment.historyList, 1);
		assertEquals("Team", text(list.getChildAt(0), R.id.pcl_name));
		assertEquals("meeting", text(list.getChildAt(0), R.id.pcl_duration));
	}

	@Test
	public void selectedThenAllConversationsAreDeleted() throws Exception {
		ims = open();
		ListView list = history(3);
		ims.findViewById(R.id.delete_ims_log).performClick();
		list.getChildAt(1).findViewById(R.id.item_select).performClick();
		list.getChildAt(0).findViewById(R.id.item_select).performClick();
		// Scrolling binds the checked group row's view to an unchecked conversation.
		list.getAdapter().getView(2, list.getChildAt(0), list);
		// The delete must follow what was checked, not the recycled view: 111 and the group go,
		// and 111's unread count drops to zero.
		page(R.id.take_action).performClick();
		assertEquals(0, store.getUnreadCount("111"));
		assertEquals("222", text(history(1).getChildAt(0), R.id.pcl_name));
		// Deleting ends selection mode, so the delete button is pressed again before select all.
		assertFalse(ims.historyFragment.selectionMode);
		ims.findViewById(R.id.delete_ims_log).performClick();
		page(R.id.edit_option_select_all).performClick();
		page(R.id.take_action).performClick();
		history(0);
		assertEquals(0, store.getUnreadCount("222"));
	}

	@Test
	public void historyPagesInFiftyConversationsAtATime() throws Exception {
		// 52 extra conversations plus the three from setUp make 55, older than the rest.
		for (int i = 0; i < 52; i++) {
			message("9" + i, null, 1, 1, "m" + i, now - 100000 - i);
		}
		ims = open();
		final ImsHistoryFragment history = ims.historyFragment;
		until(() -> history.historyList != null && history.historyList.getCount() == 50);
		history.historyList.setSelection(49);
		// The first page holds 50; selecting the last row loads the other five.
		until(() -> history.historyList.getCount() == 55);
	}
}
