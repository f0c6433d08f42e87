package com.elvalio.itelmobiledialer.phonebook;

import android.view.ViewTreeObserver;

/**
 * Pre-draw hook on the contacts window; it lets every draw go ahead.
 */
final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {

	final ContactsFragment fragment;

	PreDrawListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onPreDraw() {
		return true;
	}
}
