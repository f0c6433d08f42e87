/*
 * Posted by TransferTask to the activity handler when reconnecting fails, it shows the
 * connection-closed message dialog on the main thread.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class ConnectionClosedAlertRunnable implements Runnable {
	final TransferTask task;

	ConnectionClosedAlertRunnable(TransferTask task) {
		this.task = task;
	}

	@Override
	public final void run() {
		MoneyTransferActivity.showMessageDialog(task.activity, task.activity
				.getString(R.string.connection_closed_alert));
	}
}
