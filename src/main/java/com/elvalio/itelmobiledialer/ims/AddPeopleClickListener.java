package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

final class AddPeopleClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	AddPeopleClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// From a one-to-one chat the picked people make a new group, which needs a name.
		Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
		intent.putExtra("showgroupname", !SendMessageActivity.isGroup);
		activity.startActivityForResult(intent, 1001);
	}
}
