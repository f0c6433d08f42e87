package com.elvalio.itelmobiledialer.messaging;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.ImageFileUtils;

import java.util.Collections;

/**
 * The app's store. Tables (the loaders query them directly):
 * calllog (_id, number, date, duration in seconds, type 0 out / 1 in / 2 missed / 3 call-through);
 * messages (_id, number, messagecontent, messagetype 0 out / 1 in / 2 group notice, date, groupid
 * (null for one-to-one), deliverystatus -1 pending / 200 ok / 404 failed / 1000 receiving, callerid, read);
 * chatgroups (_id, groupid, name, members ';'-separated, status 1 = we are admin, member 0 once we are
 * removed, pichash); presence (_id, number, name, presencestate 1 online / 2 busy / 3 away / 4 offline,
 * presencenote); account (the username the server gave us); topup (_id, transaction_id the top-up server's id,
 * number, amount, status 1 delivered / 0 failed / 2 pending, date). Every write notifies CONTENT_URI/<table>.
 */
public class ContactDataHelper extends SQLiteOpenHelper {

	public static final Uri CONTENT_URI = Uri.parse("content://com.elvalio.itelmobiledialer.store");

	private static ContactDataHelper instance;

	private final Context context;

	private ContactDataHelper(Context context) {
		super(context, "MobileDialer.db", null, 1);
		this.context = context;
	}

	public static synchronized ContactDataHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ContactDataHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE calllog (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, duration INTEGER, type INTEGER)");
		db.execSQL("CREATE TABLE messages (_id INTEGER PRIMARY KEY, number TEXT, messagecontent TEXT, messagetype INTEGER,"
				+ " date INTEGER, groupid TEXT, deliverystatus INTEGER, callerid TEXT, read INTEGER)");
		db.execSQL("CREATE TABLE chatgroups (_id INTEGER PRIMARY KEY, groupid TEXT UNIQUE, name TEXT, members TEXT,"
				+ " status INTEGER, member INTEGER, pichash TEXT)");
		db.execSQL("CREATE TABLE presence (_id INTEGER PRIMARY KEY, number TEXT UNIQUE, name TEXT, presencestate INTEGER,"
				+ " presencenote TEXT)");
		db.execSQL("CREATE TABLE account (_id INTEGER PRIMARY KEY, username TEXT)");
		db.execSQL("CREATE TABLE topup (_id INTEGER PRIMARY KEY, transaction_id TEXT, number TEXT, amount TEXT, status INTEGER,"
				+ " date INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (String table : new String[] { "calllog", "messages", "chatgroups", "presence", "account", "topup" }) {
			db.execSQL("DROP TABLE IF EXISTS " + table);
		}
		onCreate(db);
	}

	private void changed(String table) {
		context.getContentResolver().notifyChange(Uri.withAppendedPath(CONTENT_URI, table), null);
	}

	// The first column of the first row, or null when there is none.
	private String value(String sql, String... args) {
		Cursor cursor = getReadableDatabase().rawQuery(sql, args);
		try {
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	private int intValue(String sql, String... args) {
		String value = value(sql, args);
		return value == null ? 0 : Integer.parseInt(value);
	}

	private int count(String table, String selection, String... args) {
		return (int) DatabaseUtils.queryNumEntries(getReadableDatabase(), table, selection, args);
	}

	// Deletes the rows whose column (the end of selection) is one of the comma-separated values.
	private void deleteIn(String table, String selection, String csv) {
		String[] args = csv.split(",");
		getWritableDatabase().delete(table, selection + " IN (" + TextUtils.join(",", Collections.nCopies(args.length, "?")) + ")", args);
		changed(table);
	}

	public void insertCallLog(String number, long date, long duration, int type) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("date", date);
		values.put("duration", duration);
		values.put("type", type);
		getWritableDatabase().insert("calllog", null, values);
		changed("calllog");
	}

	public void deleteCallLogs(String ids) {
		deleteIn("calllog", "_id", ids);
	}

	public void deleteAllCallLogs() {
		getWritableDatabase().delete("calllog", null, null);
		changed("calllog");
	}

	// The history pages read the same call log.
	public void deleteAllCallHistory() {
		deleteAllCallLogs();
	}

	public boolean groupExists(String groupId) {
		return count("chatgroups", "groupid = ?", groupId) > 0;
	}

	// A group we are told about has us as a member; a known group id gets the new details.
	public void insertGroup(String groupId, String name, String members, int status) {
		ContentValues values = new ContentValues();
		values.put("groupid", groupId);
		values.put("name", name);
		values.put("members", members);
		values.put("status", status);
		values.put("member", 1);
		getWritableDatabase().replace("chatgroups", null, values);
		changed("chatgroups");
	}

	// remove != 0: we have left or been removed, so we are no longer a member.
	public void updateGroup(String groupId, String name, String members, int status, int remove) {
		ContentValues values = new ContentValues();
		values.put("name", name);
		values.put("members", members);
		values.put("status", status);
		values.put("member", remove == 0 ? 1 : 0);
		getWritableDatabase().update("chatgroups", values, "groupid = ?", new String[] { groupId });
		changed("chatgroups");
	}

	public String getGroupPicHash(String groupId) {
		return value("SELECT pichash FROM chatgroups WHERE groupid = ?", groupId);
	}

	public String getGroupName(String groupId) {
		return value("SELECT name FROM chatgroups WHERE groupid = ?", groupId);
	}

	public String[] getGroupMembers(String groupId) {
		String members = value("SELECT members FROM chatgroups WHERE groupid = ?", groupId);
		return members == null ? new String[0] : TextUtils.split(members, ";");
	}

	public int getGroupAdminStatus(String groupId) {
		return groupId == null ? 0 : intValue("SELECT status FROM chatgroups WHERE groupid = ?", groupId);
	}

	public int getGroupMembershipStatus(String groupId) {
		return groupId == null ? 0 : intValue("SELECT member FROM chatgroups WHERE groupid = ?", groupId);
	}

	private void insertMessage(ChatMessage message, String groupId) {
		ContentValues values = new ContentValues();
		values.put("number", message.number);
		values.put("messagecontent", message.content);
		values.put("messagetype", message.direction);
		values.put("date", message.timestamp);
		values.put("groupid", groupId);
		values.put("deliverystatus", message.deliveryStatus);
		values.put("callerid", message.callId);
		values.put("read", message.read);
		getWritableDatabase().insert("messages", null, values);
		changed("messages");
	}

	public void insertMessage(ChatMessage message) {
		insertMessage(message, null);
	}

	public void insertGroupMessage(ChatMessage message) {
		insertMessage(message, message.groupId);
	}

	// A notice is a read message of type 2 in the group's conversation.
	public void insertGroupNotice(String callId, String groupId, String text) {
		ChatMessage notice = new ChatMessage();
		notice.number = "";
		notice.content = text;
		notice.direction = 2;
		notice.timestamp = System.currentTimeMillis();
		notice.deliveryStatus = 200;
		notice.callId = callId;
		notice.read = 1;
		insertMessage(notice, groupId);
	}

	// The call id names the message; userId is the chat it belongs to.
	public void updateMessageStatus(String userId, int status, String callId) {
		ContentValues values = new ContentValues();
		values.put("deliverystatus", status);
		getWritableDatabase().update("messages", values, "callerid = ?", new String[] { callId });
		changed("messages");
	}

	// Our sent one-to-one messages to number that failed, oldest first.
	public Cursor getFailedMessages(String number) {
		return getReadableDatabase().query("messages", null,
				"number = ? AND groupid IS NULL AND messagetype = 0 AND deliverystatus = 404", new String[] { number },
				null, null, "date");
	}

	public int getUnreadCount(String number) {
		return count("messages", "number = ? AND groupid IS NULL AND read = 0", number);
	}

	public int getUnreadGroupCount(String groupId) {
		return count("messages", "groupid = ? AND read = 0", groupId);
	}

	public void deleteMessage(String number, Long messageId) {
		getWritableDatabase().delete("messages", "_id = ? AND number = ?", new String[] { String.valueOf(messageId), number });
		changed("messages");
	}

	public void deleteGroupMessage(String groupId, Long messageId) {
		getWritableDatabase().delete("messages", "_id = ? AND groupid = ?", new String[] { String.valueOf(messageId), groupId });
		changed("messages");
	}

	// Messages are the one-to-one chats, conversations the group chats, history both.
	public void deleteAllMessages() {
		getWritableDatabase().delete("messages", "groupid IS NULL", null);
		changed("messages");
	}

	public void deleteAllConversations() {
		getWritableDatabase().delete("messages", "groupid IS NOT NULL", null);
		changed("messages");
	}

	public void deleteAllHistory() {
		getWritableDatabase().delete("messages", null, null);
		changed("messages");
	}

	public void deleteMessages(String numbers) {
		deleteIn("messages", "groupid IS NULL AND number", numbers);
	}

	public void deleteConversations(String groupIds) {
		deleteIn("messages", "groupid", groupIds);
	}

	public void deleteHistoryByGroupIds(String groupIds) {
		deleteIn("messages", "groupid", groupIds);
	}

	// The name is the contact's name for the number, when there is one.
	public void updatePresence(String number, int presenceState, String presenceNote) {
		ContentValues values = new ContentValues();
		values.put("number", number);
		values.put("name", ContactUtils.getContactName(context, number));
		values.put("presencestate", presenceState);
		values.put("presencenote", presenceNote);
		getWritableDatabase().replace("presence", null, values);
		changed("presence");
	}

	// 0 when the number has no presence (or is null, as for a group chat).
	public int getPresence(String number) {
		return number == null ? 0 : intValue("SELECT presencestate FROM presence WHERE number = ?", number);
	}

	public int getOnlineStatus(String number) {
		return getPresence(number) == 1 ? 1 : 0;
	}

	// Free calls go to contacts that have a number on the IM service.
	public boolean hasFreeCall(String lookupKey) {
		Cursor phones = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER },
				ContactsContract.CommonDataKinds.Phone.LOOKUP_KEY + " = ?", new String[] { lookupKey }, null);
		if (phones == null) {
			return false;
		}
		try {
			while (phones.moveToNext()) {
				if (count("presence", "number = ?", formatNumber(phones.getString(0))) > 0) {
					return true;
				}
			}
			return false;
		} finally {
			phones.close();
		}
	}

	// Presence is known only while the service runs: without it everyone shows offline.
	public void clearCache() {
		ContentValues values = new ContentValues();
		values.put("presencestate", 4);
		getWritableDatabase().update("presence", values, null, null);
		changed("presence");
	}

	public void updateUsername(String username) {
		ContentValues values = new ContentValues();
		values.put("_id", 1);
		values.put("username", username);
		getWritableDatabase().replace("account", null, values);
	}

	public void insertTopUp(String transactionId, String number, String amount, int status) {
		ContentValues values = new ContentValues();
		values.put("transaction_id", transactionId);
		values.put("number", number);
		values.put("amount", amount);
		values.put("status", status);
		values.put("date", System.currentTimeMillis());
		getWritableDatabase().insert("topup", null, values);
		changed("topup");
	}

	public void updateTopUpStatus(String transactionId, int status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		getWritableDatabase().update("topup", values, "transaction_id = ?", new String[] { transactionId });
		changed("topup");
	}

	// Newest first.
	public Cursor getTopUpLog() {
		return getReadableDatabase().query("topup", null, null, null, null, null, "date DESC, _id DESC");
	}

	// A number as the IM service knows it, relative to our username (the server's, else the
	// one in prefs). null stays null.
	public String formatNumber(String number) {
		if (number == null) {
			return null;
		}
		String username = value("SELECT username FROM account");
		if (username == null) {
			username = context.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).getString("username", "");
		}
		return ImageFileUtils.formatNumber(number, username);
	}
}
