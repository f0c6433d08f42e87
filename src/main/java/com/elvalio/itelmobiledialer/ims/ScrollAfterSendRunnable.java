package com.elvalio.itelmobiledialer.ims;

final class ScrollAfterSendRunnable implements Runnable {
	final SendMessageActivity activity;

	ScrollAfterSendRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// The sent message is the newest row, at the end of the list.
		activity.messageList.setSelection(activity.adapter.getCount() - 1);
	}
}
