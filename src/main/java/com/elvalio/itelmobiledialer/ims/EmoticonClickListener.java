/*
 * Calls insertEmoticon on the fragment's emoClickListener with the cell position that EmoAdapter
 * captured when it bound the cell.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class EmoticonClickListener implements View.OnClickListener {
	final EmoAdapter adapter;
	final int position;

	EmoticonClickListener(EmoAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.emoClickListener.insertEmoticon(position);
	}
}
