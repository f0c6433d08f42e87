/*
 * Opens IMSPeopleSelectionActivity for the current chat group and waits for its result.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

final class RemovePeopleClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	RemovePeopleClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The picker offers the members of this group.
		Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
		intent.putExtra("groupid", SendMessageActivity.groupId);
		// The picker's answer comes back to SendMessageActivity.onActivityResult tagged with
		// request code 1002.
		activity.startActivityForResult(intent, 1002);
	}
}
