package com.elvalio.itelmobiledialer.ims;

import android.support.v4.app.Fragment;

/**
 * Stand-in: page 1 of the IM tabs screen (group conversations), with the selection mode the delete
 * button and the tab listener drive. Not built yet.
 */
public class ImsGroupHistoryFragment extends Fragment {

	public void enterSelectionMode() {
		// TODO(imtabs)
	}

	public void exitSelectionMode() {
		// TODO(imtabs)
	}
}
