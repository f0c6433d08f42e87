/*
 * Mirrors one contact row's check box into the adapter's selectedNumbers list: checking adds the
 * number, and unchecking removes it.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.CompoundButton;

final class ContactCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ImsContactSelectionAdapter adapter;
	final String number;

	ContactCheckListener(ImsContactSelectionAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (isChecked) {
			// The contains check keeps the number listed once, even if the listener reports true
			// more than once.
			if (!adapter.selectedNumbers.contains(number)) {
				adapter.selectedNumbers.add(number);
			}
		} else {
			adapter.selectedNumbers.remove(number);
		}
	}
}
