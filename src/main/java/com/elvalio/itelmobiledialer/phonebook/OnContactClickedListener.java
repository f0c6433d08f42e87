package com.elvalio.itelmobiledialer.phonebook;

/**
 * Implemented by the pager fragment; told which list a contact was picked from (1 contacts, 2
 * favourites).
 */
public interface OnContactClickedListener {
	void onTabSelected(int position);
}
