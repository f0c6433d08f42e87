/*
 * When OK is pressed, reads the dialog's text field and renames the group through
 * SendMessageActivity.changeGroupName.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;
import android.widget.EditText;

final class GroupNameOkListener implements DialogInterface.OnClickListener {
	final SendMessageActivity activity;
	final EditText input;

	GroupNameOkListener(SendMessageActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		String name = input.getText().toString();
		// An empty field leaves the name unchanged. Text made only of spaces still passes this
		// check.
		if (name.length() > 0) {
			SendMessageActivity.changeGroupName(activity, name);
		}
	}
}
