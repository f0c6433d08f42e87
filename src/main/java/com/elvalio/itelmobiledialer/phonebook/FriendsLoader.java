package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

/**
 * Stand-in: loads the IMS friends list. Delivers nothing yet.
 */
final class FriendsLoader extends Loader<Cursor> {

	FriendsLoader(ImsFriendsFragment fragment, Context context) {
		super(context);
		// TODO(phonebook)
	}
}
