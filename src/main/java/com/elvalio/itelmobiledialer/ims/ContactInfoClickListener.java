package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ContactInfoClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	ContactInfoClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// A one-to-one chat shows the dialog for its single number (the dialog then hides the
		// group name).
		if (SendMessageActivity.isGroup) {
			SendMessageActivity.showMembersDialog(activity, activity.selectedNumbers);
		} else {
			SendMessageActivity.showMembersDialog(activity, new String[]{SendMessageActivity.number});
		}
	}
}
