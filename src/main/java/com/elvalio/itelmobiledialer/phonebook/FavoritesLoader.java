/*
 * Cursor loader for the favourites list, built only from constructor arguments, with no override
 * of the load itself.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.provider.ContactsContract;
import android.support.v4.content.CursorLoader;

/**
 * Starred contacts by name, with the _id, display_name and lookup columns FavoriteAdapter reads.
 */
final class FavoritesLoader extends CursorLoader {

	FavoritesLoader(FavoritesFragment fragment, Context context) {
		// Selects rows where STARRED equals 1, sorted by display name using the device locale's
		// collation.
		super(context, ContactsContract.Contacts.CONTENT_URI,
				new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY },
				ContactsContract.Contacts.STARRED + "=?", new String[] { "1" },
				ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC");
	}
}
