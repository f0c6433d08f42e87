package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Connects if needed, then sends the confirmed transfer. If no connection can be made, it closes
 * the processing dialog and shows the connection-closed toast.
 */
final class ConnectionHandler extends AsyncTask {
	final MoneyTransferConfirmationFragment fragment;

	ConnectionHandler(MoneyTransferConfirmationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if (!MoneyTransferActivity.connection.isConnected()) {
			MoneyTransferActivity.connection.connect();
		}

		if (MoneyTransferActivity.connection.isConnected()) {
			MoneyTransferDetails details = MoneyTransferActivity.transferRequest;
			TransferSubmitter.submit(MoneyTransferActivity.connection.getSession(), "TRANSFER", new String[]{
					details.countryCode, details.transactionType, details.accountType, details.transactionNumber,
					details.amount, details.notificationNumber});
		} else {
			MoneyTransferConfirmationFragment.progressDialog.dismiss();
			fragment.handler.post(new ConnectionClosedRunnable(this));
		}
		return null;
	}
}
