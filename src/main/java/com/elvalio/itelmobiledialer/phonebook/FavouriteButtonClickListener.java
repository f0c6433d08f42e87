/*
 * Star toggle for the details activity. It reads the current starred flag, writes its inverse into
 * the contacts provider, and then refreshes the activity's star button.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * Star button: flips the contact's starred flag and redraws the star.
 */
final class FavouriteButtonClickListener implements View.OnClickListener {

	final ShowDetailsActivity activity;

	FavouriteButtonClickListener(ShowDetailsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		boolean favourite = false;
		// If the lookup throws, favourite stays false, so the click sets STARRED to 1.
		try {
			favourite = ContactUtils.isFavourite(activity, "" + activity.id);
		} catch (Exception e) {
		}
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.STARRED, favourite ? 0 : 1);
		// Matches on the activity's contact id passed as the selection argument; the number of
		// rows changed is ignored.
		activity.getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
				ContactsContract.Contacts._ID + "=?", new String[] { "" + activity.id });
		activity.updateFavButton();
	}
}
