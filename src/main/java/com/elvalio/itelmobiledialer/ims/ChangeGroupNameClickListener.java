/*
 * On click, shows a change_group_name dialog whose text field starts with the activity's current
 * groupName. OK hands the field to GroupNameOkListener, and Cancel, having no listener, only
 * closes the dialog.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class ChangeGroupNameClickListener implements View.OnClickListener {
	final SendMessageActivity activity;

	ChangeGroupNameClickListener(SendMessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		alert.setTitle(R.string.change_group_name);
		// Prefilled so the user edits the current name instead of typing it again.
		EditText input = new EditText(activity);
		input.setText(activity.groupName);
		alert.setView(input);
		alert.setPositiveButton(R.string.ok_button, new GroupNameOkListener(activity, input));
		alert.setNegativeButton(R.string.cancel, null);
		alert.create().show();
	}
}
