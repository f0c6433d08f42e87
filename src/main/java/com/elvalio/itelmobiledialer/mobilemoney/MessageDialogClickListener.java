/*
 * Dismisses the dialog on any button press, whatever its index, and opens nothing further.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.DialogInterface;

/**
 * The yes button of MoneyTransferActivity.showMessageDialog: closes the message.
 */
final class MessageDialogClickListener implements DialogInterface.OnClickListener {
	final MoneyTransferActivity activity;

	MessageDialogClickListener(MoneyTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
