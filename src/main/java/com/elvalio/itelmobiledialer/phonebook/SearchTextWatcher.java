package com.elvalio.itelmobiledialer.phonebook;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Restarts the contacts loader (id 0) on every edit; onCreateLoader reads the search text again.
 */
final class SearchTextWatcher implements TextWatcher {

	final ContactsFragment fragment;

	SearchTextWatcher(ContactsFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.getLoaderManager().restartLoader(0, null, fragment);
	}
}
