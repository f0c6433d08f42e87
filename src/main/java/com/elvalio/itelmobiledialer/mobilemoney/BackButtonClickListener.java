package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * Back on the confirmation screen returns to the input screen, like the Back key.
 */
final class BackButtonClickListener implements View.OnClickListener {
	final MoneyTransferConfirmationFragment fragment;

	BackButtonClickListener(MoneyTransferConfirmationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		((MoneyTransferActivity) fragment.getActivity()).switchToMoneyTransferInputFragment();
	}
}
