package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;

/**
 * Presence of the contacts: one row (_id = contact id, number, presencestate, presencenote) per
 * phone number that the store has presence for, matched as the IM service writes numbers. Loads
 * again when the store's presence changes.
 */
final class PresenceLoader extends CursorLoader {

	private final ForceLoadContentObserver observer = new ForceLoadContentObserver();

	PresenceLoader(ContactsFragment fragment, Context context) {
		super(context);
	}

	@Override
	public Cursor loadInBackground() {
		ContactDataHelper store = ContactDataHelper.getInstance(getContext());
		MatrixCursor presence = new MatrixCursor(new String[] { "_id", "number", "presencestate", "presencenote" });
		Cursor phones = getContext().getContentResolver().query(Phone.CONTENT_URI, new String[] { Phone.CONTACT_ID, Phone.NUMBER }, null, null, null);
		while (phones != null && phones.moveToNext()) {
			Cursor row = store.getReadableDatabase().query("presence", new String[] { "number", "presencestate", "presencenote" }, "number = ?",
					new String[] { store.formatNumber(phones.getString(1)) }, null, null, null);
			if (row.moveToFirst())
				presence.addRow(new Object[] { phones.getLong(0), row.getString(0), row.getInt(1), row.getString(2) });
			row.close();
		}
		if (phones != null)
			phones.close();
		presence.setNotificationUri(getContext().getContentResolver(), Uri.withAppendedPath(ContactDataHelper.CONTENT_URI, "presence"));
		presence.registerContentObserver(observer);
		return presence;
	}
}
