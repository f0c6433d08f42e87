package com.elvalio.itelmobiledialer.phonebook;

import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds side index touches to the fragment's gesture detector and hides the popup when the finger
 * lifts.
 */
final class SideIndexTouchListener implements View.OnTouchListener {

	final ContactsFragment fragment;

	SideIndexTouchListener(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP)
			fragment.indexPopup.setVisibility(View.INVISIBLE);
		return fragment.sideIndexGestureDetector.onTouchEvent(event);
	}
}
