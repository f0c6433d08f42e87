package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * The history list's create-group button: opens the people picker (request 1001, answered in the
 * fragment's onActivityResult). Serves both history fragments.
 */
public class CreateGroupClickListener implements View.OnClickListener {
	private final ImsHistoryFragment fragment;
	private final ImsGroupHistoryFragment groupFragment;

	public CreateGroupClickListener(ImsHistoryFragment fragment) {
		this.fragment = fragment;
		this.groupFragment = null;
	}

	public CreateGroupClickListener(ImsGroupHistoryFragment groupFragment) {
		this.fragment = null;
		this.groupFragment = groupFragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment != null) {
			ImsHistoryFragment.openPeopleSelection(fragment);
		} else {
			Intent intent = new Intent(groupFragment.getActivity(), IMSPeopleSelectionActivity.class);
			intent.putExtra("showgroupname", true);
			groupFragment.startActivityForResult(intent, 1001);
		}
	}
}
