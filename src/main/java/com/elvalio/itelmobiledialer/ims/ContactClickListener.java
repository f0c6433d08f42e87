package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ContactClickListener implements View.OnClickListener {
	final ImsContactSelectionAdapter adapter;
	final ContactViewHolder holder;

	ContactClickListener(ImsContactSelectionAdapter adapter, ContactViewHolder holder) {
		this.adapter = adapter;
		this.holder = holder;
	}

	@Override
	public void onClick(View v) {
		// A tap on the row toggles its check box, whose listener updates the selection.
		holder.selectBox.toggle();
	}
}
