package com.elvalio.itelmobiledialer.mobilemoney;

/**
 * Stand-in: the activity's session listener (MoneyTransferActivity.sessionListener). Its
 * ToastRunnable shows the connection-closed toast in the activity.
 */
final class ConnectionOwner {
	final MoneyTransferActivity activity;

	ConnectionOwner(MoneyTransferActivity activity) {
		this.activity = activity;
	}

	// TODO(money)
}
