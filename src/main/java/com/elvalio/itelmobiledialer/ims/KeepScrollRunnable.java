/*
 * Moves the chat activity's message list to its stored currentPosition when run.
 */
package com.elvalio.itelmobiledialer.ims;

final class KeepScrollRunnable implements Runnable {
	final SendMessageActivity activity;

	KeepScrollRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageList.setSelection(activity.currentPosition);
	}
}
