package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * The history list's create-group button: opens the people picker (request 1001, answered in the
 * fragment's onActivityResult). Serves both history fragments.
 */
public class CreateGroupClickListener implements View.OnClickListener {
	private final ImsHistoryFragment fragment;
	private final ImsHistoryFragment2 fragment2;

	public CreateGroupClickListener(ImsHistoryFragment fragment) {
		this.fragment = fragment;
		this.fragment2 = null;
	}

	public CreateGroupClickListener(ImsHistoryFragment2 fragment2) {
		this.fragment = null;
		this.fragment2 = fragment2;
	}

	@Override
	public void onClick(View v) {
		if (fragment != null) {
			ImsHistoryFragment.openPeopleSelection(fragment);
		} else {
			Intent intent = new Intent(fragment2.getActivity(), IMSPeopleSelectionActivity.class);
			intent.putExtra("showgroupname", true);
			fragment2.startActivityForResult(intent, 1001);
		}
	}
}
