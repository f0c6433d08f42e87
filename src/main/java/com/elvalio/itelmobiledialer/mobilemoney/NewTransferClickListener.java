package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * "New transfer" on the report screen opens the input screen and logs in, whose reply loads its countries.
 */
final class NewTransferClickListener implements View.OnClickListener {
	final MoneyTransferReportFragment fragment;

	NewTransferClickListener(MoneyTransferReportFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		MoneyTransferActivity activity = (MoneyTransferActivity) fragment.getActivity();
		activity.switchToMoneyTransferInputFragment();
		// The input screen listens for the login's reply only once it is in.
		activity.getSupportFragmentManager().executePendingTransactions();
		activity.sendDialerLoginRequest();
	}
}
