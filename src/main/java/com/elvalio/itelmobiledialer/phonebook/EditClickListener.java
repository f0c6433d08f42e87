/*
 * Edit button handler that opens the system contact editor for a contact id. The id comes from
 * either a details fragment or a details activity, depending on which constructor built the
 * listener.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Edit button: opens the system editor for the shown contact.
 */
final class EditClickListener implements View.OnClickListener {

	/**
	 * Exactly one of these two fields is non-null; onClick uses the fragment's id if it is set,
	 * otherwise the activity's.
	 */
	final ShowDetailsFragment fragment;
	final ShowDetailsActivity activity;

	EditClickListener(ShowDetailsFragment fragment) {
		this.fragment = fragment;
		this.activity = null;
	}

	EditClickListener(ShowDetailsActivity activity) {
		this.fragment = null;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		v.getContext().startActivity(new Intent(Intent.ACTION_EDIT,
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, fragment != null ? fragment.contactId : activity.id)));
	}
}
