package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.CompoundButton;

/**
 * Keeps the fragment's selection in step with a row's check box: group rows by group id in
 * selectedIds, one-to-one rows by number in selectedNumbers (the number comes from the row's
 * HistoryViewHolder).
 */
public class HistoryCheckListener implements CompoundButton.OnCheckedChangeListener {
	private final ImsHistoryAdapter adapter;
	private final String groupId;

	public HistoryCheckListener(ImsHistoryAdapter adapter, String groupId) {
		this.adapter = adapter;
		this.groupId = groupId;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (groupId != null) {
			if (!isChecked) {
				adapter.fragment.selectedIds.remove(groupId);
			} else if (!adapter.fragment.selectedIds.contains(groupId)) {
				adapter.fragment.selectedIds.add(groupId);
			}
		} else {
			String number = ((HistoryViewHolder) ((View) buttonView.getParent()).getTag()).number;
			if (!isChecked) {
				adapter.fragment.selectedNumbers.remove(number);
			} else if (!adapter.fragment.selectedNumbers.contains(number)) {
				adapter.fragment.selectedNumbers.add(number);
			}
		}
	}
}
