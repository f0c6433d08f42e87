/*
 * Copies SendMessageActivity.composeText to the clipboard as plain text labelled "message", then
 * dismisses the popup.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

final class CopyOptionListener implements View.OnClickListener {

	final MessageOptionsPopup popup;

	CopyOptionListener(MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		// composeText holds the long-pressed message's text.
		ClipboardManager clipboard = (ClipboardManager) popup.context.getSystemService(Context.CLIPBOARD_SERVICE);
		// setPrimaryClip replaces whatever clip the clipboard held before.
		clipboard.setPrimaryClip(ClipData.newPlainText("message", SendMessageActivity.composeText));
		popup.dismiss();
	}
}
