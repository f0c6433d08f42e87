/*
 * Turns side-index touches into list jumps. Each down or scroll event stores the finger's
 * coordinates in ContactsFragment's static indexLeft and indexTop fields and then calls
 * scrollToSection.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Side index touches: the finger position picks the section to scroll the list to.
 */
final class SideIndexGestureListener extends GestureDetector.SimpleOnGestureListener {

	final ContactsFragment fragment;

	SideIndexGestureListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The coordinates are written before scrollToSection is called, and because the fields are
		// static, all fragment instances share them.
		ContactsFragment.indexLeft = e.getX();
		ContactsFragment.indexTop = e.getY();
		fragment.scrollToSection();
		// Returning true from onDown is what lets GestureDetector deliver the following onScroll
		// events.
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		// Uses e2, the current finger position; e1 is still the original down event.
		ContactsFragment.indexLeft = e2.getX();
		ContactsFragment.indexTop = e2.getY();
		fragment.scrollToSection();
		return true;
	}
}
