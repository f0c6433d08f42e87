package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * The activity's response listener (MoneyTransferActivity.responseListener): when the money server refuses the
 * session (a wrong login, or a request without one), it closes the waiting dialog and its ToastRunnable2 shows
 * the connection-closed toast.
 */
final class ToastOwner {
	final MoneyTransferActivity activity;

	ToastOwner(MoneyTransferActivity activity) {
		this.activity = activity;
	}

	void refused() {
		if (MoneyTransferManager.progressDialog != null) {
			MoneyTransferManager.progressDialog.dismiss();
		}
		activity.handler.post(new ToastRunnable2(this));
	}
}
