/*
 * When run, sets the background of the activity's registration_status view to the drawable
 * resource fixed at construction.
 */
package com.elvalio.itelmobiledialer.ims;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class ActiveIconRunnable implements Runnable {
	final SendMessageActivity activity;
	final int resId;

	ActiveIconRunnable(SendMessageActivity activity, int resId) {
		this.activity = activity;
		this.resId = resId;
	}

	@Override
	public void run() {
		activity.findViewById(R.id.registration_status).setBackgroundResource(resId);
	}
}
