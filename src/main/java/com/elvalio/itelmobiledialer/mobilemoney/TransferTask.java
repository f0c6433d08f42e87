/*
 * Reconnects if needed and submits the pending transfer held in MoneyTransferManager on a
 * background thread, behind a cancellable progress dialog. onPreExecute runs first on the main
 * thread and replaces any dialog still showing with a fresh one.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class TransferTask extends AsyncTask {
	final MoneyTransferActivity activity;

	private TransferTask(MoneyTransferActivity activity) {
		this.activity = activity;
	}

	TransferTask(MoneyTransferActivity activity, byte unused) {
		this(activity);
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		if (!MoneyTransferActivity.connection.isConnected()) {
			MoneyTransferActivity.connection.connect();
		}

		// Checked again because connect may fail; only a live connection gets the submission.
		if (MoneyTransferActivity.connection.isConnected()) {
			TransferSubmitter.submit(
					MoneyTransferActivity.connection.getSession(),
					MoneyTransferManager.pendingRequest,
					MoneyTransferManager.pendingParameters);
		} else {
			MoneyTransferManager.progressDialog.dismiss();
			// The alert is posted to the activity handler because doInBackground runs off the main
			// thread, and dialogs must be shown on the main thread.
			this.activity.handler.post(new ConnectionClosedAlertRunnable(this));
		}

		return null;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

		if (MoneyTransferManager.progressDialog != null
				&& MoneyTransferManager.progressDialog.isShowing()) {
			MoneyTransferManager.progressDialog.dismiss();
		}

		MoneyTransferManager.progressDialog = ProgressDialog.show(this.activity,
				activity.getString(R.string.getting_data),
				this.activity.getString(R.string.please_wait));
		MoneyTransferManager.progressDialog.setCancelable(true);
	}
}
