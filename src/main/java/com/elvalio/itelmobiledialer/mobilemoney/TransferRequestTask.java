package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Stand-in: sends a request with the given parameters to the money server.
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
		// TODO(money)
		return null;
	}
}
