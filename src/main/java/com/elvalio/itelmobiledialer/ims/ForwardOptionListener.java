package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ForwardOptionListener implements View.OnClickListener {

	final MessageOptionsPopup popup;

	ForwardOptionListener(MessageOptionsPopup popup) {
		this.popup = popup;
	}

	@Override
	public void onClick(View v) {
		// The activity's onDismiss then opens the contact picker; the result opens a chat with
		// composeText, the long-pressed message's text, in the input.
		SendMessageActivity.pickContactPending = true;
		popup.dismiss();
	}
}
