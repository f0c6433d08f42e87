/*
 * Passes the activity and the clicked view itself to SendMessageActivity.togglePanel;
 * FileTransferButtonClickListener makes the same call.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class EmoticonButtonClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	EmoticonButtonClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SendMessageActivity.togglePanel(activity, v);
	}
}
