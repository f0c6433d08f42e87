/*
 * The status dialog's cancel button only cancels the dialog, so the status text stays as it was.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.DialogInterface;

public class StatusCancelListener implements DialogInterface.OnClickListener {
	private final ImsStatusFragment fragment;

	public StatusCancelListener(ImsStatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
