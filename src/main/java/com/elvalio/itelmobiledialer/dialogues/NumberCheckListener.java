package com.elvalio.itelmobiledialer.dialogues;

import android.widget.CompoundButton;

/**
 * Keeps the owner's selection state of one row in step with its check box.
 */
final class NumberCheckListener implements CompoundButton.OnCheckedChangeListener {

	final NumberSelectAdapter adapter;
	final int position;

	NumberCheckListener(NumberSelectAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		adapter.owner.selectionStates.set(position, Boolean.valueOf(isChecked));
	}
}
