/*
 * Sends the QUOTE request off the main thread and, back on the main thread, shows an alert when no
 * connection could be made. The six details go in the same order that ConnectionHandler later uses
 * for TRANSFER.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Asks the money server for the quote of MoneyTransferActivity.moneyTransferDetails (the reply is amount_action,
 * or retry_amount_request_action with the server's reason).
 */
final class InputSubmitTask extends AsyncTask {
	final MoneyTransferInputFragment fragment;

	InputSubmitTask(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// The details are read at run time, so they must be filled before the task starts, as
		// SubmitClickListener does.
		MoneyTransferDetails details = MoneyTransferActivity.moneyTransferDetails;
		return MoneyTransferActivity.connection.send("QUOTE", details.countryCode, details.transactionType,
				details.accountType, details.transactionNumber, details.amount, details.notificationNumber);
	}

	@Override
	protected final void onPostExecute(Object connected) {
		// send returns isConnected() after its connect attempt, so false means no session exists.
		// Success shows nothing here, because the reply arrives later as a broadcast.
		if (!(Boolean) connected) {
			MoneyTransferInputFragment.showAlert(fragment, fragment.getString(R.string.not_connected_to_server));
		}
	}
}
