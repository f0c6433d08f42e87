/*
 * On a tap, sends leavegroup for the static SendMessageActivity.groupId through sendToDialer, then
 * closes the chat screen.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class LeaveChatClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	LeaveChatClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SendMessageActivity.sendToDialer(activity, "leavegroup", SendMessageActivity.groupId);
		activity.finish();
	}
}
