package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.DialogInterface;

/**
 * The yes button of the transfer result dialog. A successful transfer returns to the report
 * screen; a failed one stays on the current screen.
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
	final MoneyTransferActivity activity;
	final boolean result;

	ConfirmDialogClickListener(MoneyTransferActivity activity, boolean result) {
		this.activity = activity;
		this.result = result;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (result) {
			activity.switchToMoneyTransferReportFragment();
		}
	}
}
