package com.elvalio.itelmobiledialer.ims;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * One-to-one chat with file transfer: the send button shows while there is text, the file and
 * sound buttons while the input is empty.
 */
final class MessageTextWatcher implements TextWatcher {
	final SendMessageActivity activity;

	MessageTextWatcher(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		boolean hasText = s.length() > 0;
		activity.sendButton.setVisibility(hasText ? View.VISIBLE : View.GONE);
		activity.findViewById(R.id.button_filetransfer).setVisibility(hasText ? View.GONE : View.VISIBLE);
		activity.soundButton.setVisibility(hasText ? View.GONE : View.VISIBLE);
	}
}
