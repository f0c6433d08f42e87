package com.elvalio.itelmobiledialer.messaging;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class ContactDataHelper extends SQLiteOpenHelper {

	private static ContactDataHelper instance;

	private ContactDataHelper(Context context) {
		super(context, "MobileDialer.db", null, 1);
	}

	public static synchronized ContactDataHelper getInstance(Context context) {
		if (instance == null) {
			instance = new ContactDataHelper(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// TODO(data)
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// TODO(data)
	}

	public boolean groupExists(String groupId) {
		// TODO(data)
		return false;
	}

	public void insertGroup(String groupId, String name, String members, int status) {
		// TODO(data)
	}

	public void updateGroup(String groupId, String name, String members, int status, int remove) {
		// TODO(data)
	}

	public void insertMessage(ChatMessage message) {
		// TODO(data)
	}

	public void insertGroupMessage(ChatMessage message) {
		// TODO(data)
	}

	public void insertGroupNotice(String callId, String groupId, String text) {
		// TODO(data)
	}

	public void updateMessageStatus(String userId, int status, String callId) {
		// TODO(data)
	}

	public void updateUsername(String username) {
		// TODO(data)
	}

	public String getGroupPicHash(String groupId) {
		// TODO(data)
		return null;
	}

	public Cursor getFailedMessages(String number) {
		// TODO(data)
		return null;
	}

	public void clearCache() {
		// TODO(data)
	}

	public void deleteCallLogs(String ids) {
		// TODO(data)
	}

	public void deleteAllCallLogs() {
		// TODO(data)
	}

	public void deleteAllCallHistory() {
		// TODO(data)
	}

	public boolean hasFreeCall(String lookupKey) {
		// TODO(data)
		return false;
	}

	public void deleteAllMessages() {
		// TODO(data)
	}

	public void deleteAllConversations() {
		// TODO(data)
	}

	public void deleteMessages(String numbers) {
		// TODO(data)
	}

	public void deleteConversations(String groupIds) {
		// TODO(data)
	}

	public void deleteAllHistory() {
		// TODO(data)
	}

	public void deleteHistoryByGroupIds(String groupIds) {
		// TODO(data)
	}

	public void deleteMessage(String number, Long messageId) {
		// TODO(data)
	}

	public void deleteGroupMessage(String groupId, Long messageId) {
		// TODO(data)
	}

	public String getGroupName(String groupId) {
		// TODO(data)
		return null;
	}

	public String[] getGroupMembers(String groupId) {
		// TODO(data)
		return new String[0];
	}

	public int getUnreadCount(String number) {
		// TODO(data)
		return 0;
	}

	public int getUnreadGroupCount(String groupId) {
		// TODO(data)
		return 0;
	}

	public int getGroupAdminStatus(String groupId) {
		// TODO(data)
		return 0;
	}

	public int getGroupMembershipStatus(String groupId) {
		// TODO(data)
		return 0;
	}

	public String formatNumber(String number) {
		// TODO(data)
		return number;
	}

	public int getOnlineStatus(String number) {
		// TODO(data)
		return 0;
	}

	public int getPresence(String number) {
		// TODO(data)
		return 0;
	}
}
