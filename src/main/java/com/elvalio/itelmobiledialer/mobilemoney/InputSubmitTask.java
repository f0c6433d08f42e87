package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Stand-in: asks the money server for the quote of MoneyTransferActivity.moneyTransferDetails.
 */
final class InputSubmitTask extends AsyncTask {
	final MoneyTransferInputFragment fragment;

	InputSubmitTask(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// TODO(money)
		return null;
	}
}
