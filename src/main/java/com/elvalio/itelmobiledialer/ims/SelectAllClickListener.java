/*
 * Copies the select-all box's state onto the row check boxes of whichever history fragment built
 * this listener.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

/**
 * The select-all check box: gives every visible history row the same check state. Serves both
 * history fragments.
 */
public class SelectAllClickListener implements View.OnClickListener {
	private final ImsHistoryFragment fragment;
	private final ImsGroupHistoryFragment groupHistoryFragment;

	public SelectAllClickListener(ImsHistoryFragment fragment) {
		this.fragment = fragment;
		this.groupHistoryFragment = null;
	}

	public SelectAllClickListener(ImsGroupHistoryFragment groupHistoryFragment) {
		this.fragment = null;
		this.groupHistoryFragment = groupHistoryFragment;
	}

	@Override
	public void onClick(View v) {
		boolean checked = ((CheckBox) v).isChecked();
		// Exactly one of the two fields is non-null, chosen by the constructor used.
		ListView list = fragment != null ? fragment.historyList : groupHistoryFragment.historyList;
		// getChildAt walks only the row views now on screen, and each one's tag must be a
		// HistoryViewHolder, or the cast throws.
		for (int i = 0; i < list.getChildCount(); i++) {
			((HistoryViewHolder) list.getChildAt(i).getTag()).selectBox.setChecked(checked);
		}
	}
}
