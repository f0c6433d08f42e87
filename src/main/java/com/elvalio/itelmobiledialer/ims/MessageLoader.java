package com.elvalio.itelmobiledialer.ims;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;

/**
 * Loads the last loadRequest pages of 50 messages of the screen's chat (its group, else its number),
 * oldest first, marks them read, and loads again whenever the messages table changes.
 */
final class MessageLoader extends CursorLoader {
	// Made here, on the main thread, as it posts its reloads there.
	final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	final SendMessageActivity activity;

	MessageLoader(SendMessageActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public Cursor loadInBackground() {
		ContactDataHelper store = ContactDataHelper.getInstance(getContext());
		String selection = activity.chatGroupId != null ? "groupid = ?" : "number = ? AND groupid IS NULL";
		String[] args = { activity.chatGroupId != null ? activity.chatGroupId : activity.chatNumber };
		Uri messages = Uri.withAppendedPath(ContactDataHelper.CONTENT_URI, "messages");
		ContentValues read = new ContentValues();
		read.put("read", 1);
		// Only a change is announced, so that the notice does not lead to endless reloads.
		if (store.getWritableDatabase().update("messages", read, selection + " AND read = 0", args) > 0) {
			getContext().getContentResolver().notifyChange(messages, null);
		}
		SQLiteDatabase db = store.getReadableDatabase();
		Cursor cursor = db.rawQuery("SELECT * FROM (SELECT * FROM messages WHERE " + selection
				+ " ORDER BY date DESC, _id DESC LIMIT " + activity.loadRequest * 50 + ") ORDER BY date, _id", args);
		cursor.getCount();
		cursor.setNotificationUri(getContext().getContentResolver(), messages);
		cursor.registerContentObserver(observer);
		return cursor;
	}
}
