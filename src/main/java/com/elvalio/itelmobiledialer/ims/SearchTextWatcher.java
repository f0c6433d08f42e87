package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the history list (loader 0) when the search text changes. ImsHistoryFragment's loader
 * reads the search box itself; ImsHistoryFragment2's reads filterText. Serves both fragments.
 */
public class SearchTextWatcher implements TextWatcher {
	private final ImsHistoryFragment fragment;
	private final ImsHistoryFragment2 fragment2;

	public SearchTextWatcher(ImsHistoryFragment fragment) {
		this.fragment = fragment;
		this.fragment2 = null;
	}

	public SearchTextWatcher(ImsHistoryFragment2 fragment2) {
		this.fragment = null;
		this.fragment2 = fragment2;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (fragment != null) {
			fragment.getLoaderManager().restartLoader(0, null, fragment);
		} else {
			fragment2.filterText = s.toString();
			fragment2.getLoaderManager().restartLoader(0, null, fragment2);
		}
	}
}
