package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;

/**
 * Keeps the selections for the way back from confirmation, copies the numbers and the details,
 * then asks for the quote.
 */
final class SubmitClickListener implements View.OnClickListener {
	final MoneyTransferInputFragment fragment;

	SubmitClickListener(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		MoneyTransferActivity activity = (MoneyTransferActivity) fragment.getActivity();
		activity.countryIndex = fragment.countrySpinner.getSelectedItemPosition();
		activity.transactionTypeIndex = fragment.transactionTypeSpinner.getSelectedItemPosition();
		activity.accountTypeIndex = fragment.accountTypeSpinner.getSelectedItemPosition();
		fragment.transactionNumber = fragment.transactionNumberInput.getText().toString();
		fragment.notificationNumber = fragment.notificationNumberInput.getText().toString();
		MoneyTransferInputFragment.fillTransferDetails(fragment);
		MoneyTransferInputFragment.startSubmitTask(fragment);
	}
}
