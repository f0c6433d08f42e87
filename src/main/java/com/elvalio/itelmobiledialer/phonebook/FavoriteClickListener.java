/*
 * Star toggle for the details fragment. It reads whether the contact is starred, writes the
 * opposite value to STARRED through the content resolver, and then asks the fragment to redraw its
 * star.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentValues;
import android.provider.ContactsContract;
import android.view.View;

import com.elvalio.itelmobiledialer.util.ContactUtils;

/**
 * Star button: flips the contact's starred flag and redraws the star.
 */
final class FavoriteClickListener implements View.OnClickListener {

	final ShowDetailsFragment fragment;

	FavoriteClickListener(ShowDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		boolean favourite = false;
		// If the lookup throws, favourite stays false, so the click stars the contact.
		try {
			favourite = ContactUtils.isFavourite(fragment.getActivity(), "" + fragment.contactId);
		} catch (Exception e) {
		}
		ContentValues values = new ContentValues();
		values.put(ContactsContract.Contacts.STARRED, favourite ? 0 : 1);
		// Only rows whose _ID equals the fragment's contactId are updated; onClick does not check
		// the returned count.
		fragment.getActivity().getContentResolver().update(ContactsContract.Contacts.CONTENT_URI, values,
				ContactsContract.Contacts._ID + "=?", new String[] { "" + fragment.contactId });
		fragment.updateFavoriteState();
	}
}
