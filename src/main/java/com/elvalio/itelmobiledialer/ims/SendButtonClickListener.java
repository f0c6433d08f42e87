/*
 * The chat send button calls enableAutoScroll before sendTextMessage, so auto-scroll is already on
 * when the text goes out.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class SendButtonClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	SendButtonClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SendMessageActivity.enableAutoScroll(activity);
		SendMessageActivity.sendTextMessage(activity);
	}
}
