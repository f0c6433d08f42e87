package com.elvalio.itelmobiledialer.phonebook;

/**
 * Shows the name of the section scrolled to in the index popup.
 */
final class SectionScrollRunnable implements Runnable {

	final ContactsFragment fragment;
	final String indexName;

	SectionScrollRunnable(ContactsFragment fragment, String indexName) {
		this.fragment = fragment;
		this.indexName = indexName;
	}

	@Override
	public void run() {
		fragment.indexPopup.setText(indexName);
	}
}
