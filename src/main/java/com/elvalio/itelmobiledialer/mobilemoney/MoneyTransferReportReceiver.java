/*
 * Replaces the report screen's rows with the manager's report list, which handle() rebuilds on
 * each successful LOGIN reply.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The login's reply shows the account's transfers on the report screen.
 */
final class MoneyTransferReportReceiver extends BroadcastReceiver {
	final MoneyTransferReportFragment fragment;

	MoneyTransferReportReceiver(MoneyTransferReportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		// Clearing first replaces the rows rather than appending, so the login made on every
		// resume does not duplicate them.
		fragment.reportAdapter.clear();
		fragment.reportAdapter.addAll(MoneyTransferActivity.moneyTransferManager.report);
	}
}
