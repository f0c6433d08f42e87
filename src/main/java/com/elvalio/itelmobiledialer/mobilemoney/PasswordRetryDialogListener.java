package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.DialogInterface;

/**
 * The yes button of the confirmation screen's alert. With retry set (not connected) it connects
 * and logs in again; otherwise (transfer still processing) it returns to the report screen.
 */
final class PasswordRetryDialogListener implements DialogInterface.OnClickListener {
	final MoneyTransferConfirmationFragment fragment;
	final boolean retry;

	PasswordRetryDialogListener(MoneyTransferConfirmationFragment fragment, boolean retry) {
		this.fragment = fragment;
		this.retry = retry;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		if (retry) {
			((MoneyTransferActivity) fragment.getActivity()).sendDialerLoginRequest();
		} else {
			((MoneyTransferActivity) fragment.getActivity()).switchToMoneyTransferReportFragment();
		}
	}
}
