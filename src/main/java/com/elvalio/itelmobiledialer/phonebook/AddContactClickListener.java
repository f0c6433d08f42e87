/*
 * Click handler that opens the system's new-contact screen by sending ACTION_INSERT on the
 * contacts URI.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.provider.ContactsContract;
import android.view.View;

/**
 * Opens the system screen for adding a new contact.
 */
final class AddContactClickListener implements View.OnClickListener {

	final ContactsFragment fragment;

	AddContactClickListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// Started through the fragment, so the fragment must still be attached to its activity
		// when the click arrives.
		fragment.startActivity(new Intent(Intent.ACTION_INSERT, ContactsContract.Contacts.CONTENT_URI));
	}
}
