package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Replies of the money server for the activity. Every reply closes the login dialog; a quote
 * opens the confirmation screen and a transfer result is shown in the result dialog (extras
 * "message" and "result").
 */
final class MoneyTransferReceiver extends BroadcastReceiver {
	final MoneyTransferActivity activity;

	MoneyTransferReceiver(MoneyTransferActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (MoneyTransferManager.progressDialog != null && MoneyTransferManager.progressDialog.isShowing()) {
			MoneyTransferManager.progressDialog.dismiss();
		}
		if ("amount_action".equals(intent.getAction())) {
			activity.switchToMoneyTransferConfirmFragment();
		} else if ("money_transfer_action".equals(intent.getAction())) {
			if (MoneyTransferConfirmationFragment.progressDialog != null) {
				MoneyTransferConfirmationFragment.progressDialog.dismiss();
			}
			MoneyTransferActivity.transactionInProgress = false;
			MoneyTransferActivity.showConfirmDialog(activity, intent.getStringExtra("message"),
					intent.getBooleanExtra("result", false));
		}
	}
}
