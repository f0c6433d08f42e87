package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * Stand-in: the activity's response listener (MoneyTransferActivity.responseListener). Its
 * ToastRunnable2 shows the connection-closed toast in the activity.
 */
final class ToastOwner {
	final MoneyTransferActivity activity;

	ToastOwner(MoneyTransferActivity activity) {
		this.activity = activity;
	}

	// TODO(money)
}
