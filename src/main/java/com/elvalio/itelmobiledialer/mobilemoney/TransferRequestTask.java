package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Sends a transfer with the given parameters (country id, transaction type, account type, number, amount,
 * notification number) to the money server; its result comes as money_transfer_action.
 */
final class TransferRequestTask extends AsyncTask {
	final MoneyTransferActivity activity;
	final String[] param;

	TransferRequestTask(MoneyTransferActivity activity, String[] param) {
		this.activity = activity;
		this.param = param;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return MoneyTransferActivity.connection.send("TRANSFER", param);
	}
}
