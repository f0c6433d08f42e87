/*
 * Any editor action on the message input, whatever its actionId or event, sends the typed text and
 * returns enableAutoScroll's result as the handled flag.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.widget.TextView;

final class MessageEditorActionListener implements TextView.OnEditorActionListener {
	final SendMessageActivity activity;

	MessageEditorActionListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		SendMessageActivity.sendTextMessage(activity);
		return SendMessageActivity.enableAutoScroll(activity);
	}
}
