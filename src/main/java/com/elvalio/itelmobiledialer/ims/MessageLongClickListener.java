/*
 * Holds the id and content bound for one row, so a long press opens the options popup for that
 * message; returning true consumes the press.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class MessageLongClickListener implements View.OnLongClickListener {
	final MessageListAdapter adapter;
	final long id;
	final String content;

	MessageLongClickListener(MessageListAdapter adapter, long id, String content) {
		this.adapter = adapter;
		this.id = id;
		this.content = content;
	}

	@Override
	public boolean onLongClick(View v) {
		MessageListAdapter.showOptions(adapter, v, id, content);
		return true;
	}
}
