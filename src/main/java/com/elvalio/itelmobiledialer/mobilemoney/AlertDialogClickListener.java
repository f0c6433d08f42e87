package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.DialogInterface;

/**
 * The yes button of the input screen's alert: closes it.
 */
final class AlertDialogClickListener implements DialogInterface.OnClickListener {
	final MoneyTransferInputFragment fragment;

	AlertDialogClickListener(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
