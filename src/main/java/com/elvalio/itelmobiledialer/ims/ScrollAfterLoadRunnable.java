package com.elvalio.itelmobiledialer.ims;

final class ScrollAfterLoadRunnable implements Runnable {
	final SendMessageActivity activity;

	ScrollAfterLoadRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		// After an older page is prepended, the row that was on screen is now at currentPosition.
		activity.messageList.setSelection(activity.currentPosition);
	}
}
