/*
 * The chat's sound button passes the activity and the clicked view to the static
 * SendMessageActivity.togglePanel.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class SoundButtonClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	SoundButtonClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SendMessageActivity.togglePanel(activity, v);
	}
}
