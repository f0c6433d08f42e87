/*
 * Hands the activity and the clicked view to SendMessageActivity.togglePanel, the same call
 * EmoticonButtonClickListener makes for its button.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class FileTransferButtonClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	FileTransferButtonClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		SendMessageActivity.togglePanel(activity, v);
	}
}
