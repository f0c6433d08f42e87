package com.elvalio.itelmobiledialer.phonebook;

import android.view.GestureDetector;

/**
 * Gesture listener of the contacts list; the fragment's detector for it is never used.
 */
final class ContactsGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ContactsFragment fragment;

	ContactsGestureListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}
}
