/*
 * Finds the group id through the HistoryViewHolder tagged on the check box's parent view, so the
 * box must sit directly inside the tagged row view.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps ImsGroupHistoryFragment.selectedItems in step with a row's check box, by the row's group id.
 */
public class ItemCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	private final ImsGroupHistoryAdapter adapter;

	public ItemCheckedChangeListener(ImsGroupHistoryAdapter adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		String groupId = ((HistoryViewHolder) ((View) buttonView.getParent()).getTag()).groupId;
		if (!isChecked) {
			adapter.fragment.selectedItems.remove(groupId);
		} else if (!adapter.fragment.selectedItems.contains(groupId)) {
			adapter.fragment.selectedItems.add(groupId);
		}
	}
}
