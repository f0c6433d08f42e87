package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The activity's session listener (MoneyTransferActivity.sessionListener): when the connection to the money
 * server ends, it closes the waiting dialog and its ToastRunnable shows the connection-closed toast.
 */
final class ConnectionOwner {
	final MoneyTransferActivity activity;

	ConnectionOwner(MoneyTransferActivity activity) {
		this.activity = activity;
	}

	void closed() {
		if (MoneyTransferManager.progressDialog != null) {
			MoneyTransferManager.progressDialog.dismiss();
		}
		activity.handler.post(new ToastRunnable(this));
	}
}
