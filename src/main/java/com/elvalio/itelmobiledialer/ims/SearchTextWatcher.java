package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Reloads the history list (loader 0) when the search text changes. ImsHistoryFragment's loader
 * reads the search box itself; ImsGroupHistoryFragment's reads filterText. Serves both fragments.
 */
public class SearchTextWatcher implements TextWatcher {
	private final ImsHistoryFragment fragment;
	private final ImsGroupHistoryFragment groupHistoryFragment;

	public SearchTextWatcher(ImsHistoryFragment fragment) {
		this.fragment = fragment;
		this.groupHistoryFragment = null;
	}

	public SearchTextWatcher(ImsGroupHistoryFragment groupHistoryFragment) {
		this.fragment = null;
		this.groupHistoryFragment = groupHistoryFragment;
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
			groupHistoryFragment.filterText = s.toString();
			groupHistoryFragment.getLoaderManager().restartLoader(0, null, groupHistoryFragment);
		}
	}
}
