package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Takes the typed note as the new status text and posts it.
 */
public class StatusOkListener implements DialogInterface.OnClickListener {
	private final ImsStatusFragment fragment;
	private final EditText input;

	public StatusOkListener(ImsStatusFragment fragment, EditText input) {
		this.fragment = fragment;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		fragment.statusTextView.setText(input.getText().toString());
		fragment.postStatus();
	}
}
