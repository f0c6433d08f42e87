/*
 * A multimedia share list entry: a click calls the fragment's optionListener.launchAttachment with
 * the row position bound at construction.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ShareOptionClickListener implements View.OnClickListener {
	final MultimediaShareAdapter adapter;
	final int position;

	ShareOptionClickListener(MultimediaShareAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.optionListener.launchAttachment(position);
	}
}
