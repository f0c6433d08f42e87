/*
 * The picker's done button hands the chosen people back through
 * IMSPeopleSelectionActivity.returnSelection, a static helper taking the activity.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class SelectionDoneClickListener implements View.OnClickListener {
	final IMSPeopleSelectionActivity activity;

	SelectionDoneClickListener(IMSPeopleSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		IMSPeopleSelectionActivity.returnSelection(activity);
	}
}
