package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

/**
 * Stand-in: loads the contacts' presence rows (_id, number, presencestate, presencenote). Delivers
 * nothing yet.
 */
final class PresenceLoader extends Loader<Cursor> {

	PresenceLoader(ContactsFragment fragment, Context context) {
		super(context);
		// TODO(phonebook)
	}
}
