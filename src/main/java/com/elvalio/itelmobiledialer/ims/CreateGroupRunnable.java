/*
 * When run, calls createGroup with the activity's selectedNumbers and groupName as they are then,
 * not at construction.
 */
package com.elvalio.itelmobiledialer.ims;

final class CreateGroupRunnable implements Runnable {
	final SendMessageActivity activity;

	CreateGroupRunnable(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		SendMessageActivity.createGroup(activity, activity.selectedNumbers, activity.groupName);
	}
}
