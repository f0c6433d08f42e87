/*
 * Robolectric tests of the ContactDataHelper SQLite store, taken as the instance that getInstance
 * gives for the application. Each test writes through the helper's methods and reads back, either
 * through its getters or through raw SQL on the readable database. The column helper returns the
 * first column of the first row as a string. The tests cover messages (insert, status update,
 * delete), groups (create, add a notice, update), deleting call log rows by an id list and all at
 * once, unread counts for numbers and groups, and listing failed messages.
 */
package com.elvalio.itelmobiledialer.messaging;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactDataHelperTest {

	/**
	 * Each test uses its own numbers, group ids and call IDs, so its queries match only the rows
	 * it wrote.
	 */
	private final ContactDataHelper store = ContactDataHelper.getInstance(RuntimeEnvironment.getApplication());

	private static ChatMessage message(String number, String groupId, int direction, int status, int read, String callId) {
		ChatMessage m = new ChatMessage();
		m.number = number;
		m.groupId = groupId;
		// The content is "hi " followed by the call ID, so each row's content says which message
		// it is; the timestamp is fixed at 1000.
		m.content = "hi " + callId;
		m.direction = direction;
		m.deliveryStatus = status;
		m.read = read;
		m.callId = callId;
		m.timestamp = 1000;
		return m;
	}

	private String column(String sql, String... args) {
		// DatabaseUtils.stringForQuery binds args to the ? marks and returns the first column of
		// the first row.
		return DatabaseUtils.stringForQuery(store.getReadableDatabase(), sql, args);
	}

	@Test
	public void messageSavedReadAndStatusUpdated() {
		// Outgoing (direction 0), status -1, read. The empty group id is looked for as NULL in the
		// query that follows.
		store.insertMessage(message("111", "", 0, -1, 1, "c1"));
		assertEquals("hi c1", column("SELECT messagecontent FROM messages WHERE callerid = 'c1' AND number = '111' AND groupid IS NULL"));
		store.updateMessageStatus("111", 200, "c1");
		assertEquals("200", column("SELECT deliverystatus FROM messages WHERE callerid = 'c1'"));
		// The row's _id comes back from SQL as a string and is parsed to a Long for deleteMessage.
		store.deleteMessage("111", Long.valueOf(column("SELECT _id FROM messages WHERE callerid = 'c1'")));
		assertEquals("0", column("SELECT COUNT(*) FROM messages WHERE callerid = 'c1'"));
	}

	@Test
	public void groupCreatedAndUpdated() {
		assertFalse(store.groupExists("g1"));
		// Members are passed as one ;-separated string and come back from getGroupMembers split
		// into an array.
		store.insertGroup("g1", "Friends", "111;222", 1);
		store.insertGroupNotice("n1", "g1", "Group has been created");
		assertTrue(store.groupExists("g1"));
		assertEquals("Friends", store.getGroupName("g1"));
		assertArrayEquals(new String[] { "111", "222" }, store.getGroupMembers("g1"));
		assertEquals(1, store.getGroupAdminStatus("g1"));
		assertEquals(1, store.getGroupMembershipStatus("g1"));
		// The notice is stored in the messages table with message type 2 under its own call ID,
		// n1.
		assertEquals("2", column("SELECT messagetype FROM messages WHERE groupid = 'g1' AND callerid = 'n1'"));
		store.updateGroup("g1", "Family", "222", 0, 1);
		assertEquals("Family", store.getGroupName("g1"));
		assertArrayEquals(new String[] { "222" }, store.getGroupMembers("g1"));
		// Both values were passed as 0 to updateGroup, so their sum of 0 shows that both were
		// stored.
		assertEquals(0, store.getGroupAdminStatus("g1") + store.getGroupMembershipStatus("g1"));
	}

	@Test
	public void callLogRowsDeletedByIdListAndAll() {
		store.insertCallLog("111", 1, 10, 0);
		store.insertCallLog("222", 2, 20, 1);
		store.insertCallLog("333", 3, 30, 3);
		String first = column("SELECT _id FROM calllog WHERE number = '111'");
		String third = column("SELECT _id FROM calllog WHERE number = '333'");
		// The ids go in as one comma-separated string; for example, ids 1 and 3 give "1,3".
		store.deleteCallLogs(first + "," + third);
		assertEquals("0", column("SELECT COUNT(*) FROM calllog WHERE _id IN (?, ?)", first, third));
		assertEquals("20", column("SELECT duration FROM calllog WHERE number = '222'"));
		store.deleteAllCallLogs();
		assertEquals("0", column("SELECT COUNT(*) FROM calllog"));
	}

	@Test
	public void unreadCounts() {
		store.insertMessage(message("444", "", 1, 200, 0, "u1"));
		store.insertMessage(message("444", "", 1, 200, 0, "u2"));
		// Two unread and one read message from 444, outside any group.
		store.insertMessage(message("444", "", 1, 200, 1, "u3"));
		// One unread message for 444 in group g2, stored through the group insert.
		store.insertGroupMessage(message("444", "g2", 1, 200, 0, "u4"));
		// Only the two unread one-to-one messages count for 444; the group message is not counted.
		assertEquals(2, store.getUnreadCount("444"));
		assertEquals(1, store.getUnreadGroupCount("g2"));
		store.deleteConversations("g2");
		assertEquals(0, store.getUnreadGroupCount("g2"));
		// The list may name a number with no rows, 555, next to one that has rows, 444.
		store.deleteMessages("444,555");
		assertEquals(0, store.getUnreadCount("444"));
	}

	@Test
	public void failedMessagesListed() {
		store.insertMessage(message("666", "", 0, -1, 1, "f1"));
		store.insertMessage(message("666", "", 0, 200, 1, "f2"));
		// f1 starts outgoing with status -1 and is set to 404 below, f2 is outgoing with 200, and
		// f3 is incoming with 404.
		store.insertMessage(message("666", "", 1, 404, 1, "f3"));
		store.updateMessageStatus("666", 404, "f1");
		Cursor failed = store.getFailedMessages("666");
		// Only f1 is listed: f2 succeeded, and f3 has a 404 status but is incoming.
		assertEquals(1, failed.getCount());
		failed.moveToFirst();
		assertEquals("f1", failed.getString(failed.getColumnIndex("callerid")));
		assertEquals("hi f1", failed.getString(failed.getColumnIndex("messagecontent")));
		// The date column holds the message's timestamp, 1000.
		assertEquals(1000, failed.getLong(failed.getColumnIndex("date")));
		failed.close();
	}
}
