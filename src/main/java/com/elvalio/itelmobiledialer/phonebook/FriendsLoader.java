package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;

/**
 * The IMS friends: the store's presence rows (_id, number, name, presencestate, presencenote) by
 * name. Loads again when the store's presence changes.
 */
final class FriendsLoader extends CursorLoader {

	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

	FriendsLoader(ImsFriendsFragment fragment, Context context) {
		super(context);
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = ContactDataHelper.getInstance(getContext()).getReadableDatabase().query("presence", null, null, null, null, null, "name, number");
		cursor.getCount();
		cursor.setNotificationUri(getContext().getContentResolver(), Uri.withAppendedPath(ContactDataHelper.CONTENT_URI, "presence"));
		cursor.registerContentObserver(observer);
		return cursor;
	}
}
