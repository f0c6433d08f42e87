package com.elvalio.itelmobiledialer.phonebook;

import android.content.ContentUris;
import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Edit button: opens the system editor for the shown contact.
 */
final class EditClickListener implements View.OnClickListener {

	final ShowDetailsFragment fragment;

	EditClickListener(ShowDetailsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.startActivity(new Intent(Intent.ACTION_EDIT,
				ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, fragment.contactId)));
	}
}
