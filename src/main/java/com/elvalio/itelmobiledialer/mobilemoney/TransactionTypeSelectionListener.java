/*
 * Passes the text of the selected spinner item, rather than its position, to
 * MoneyTransferInputFragment.onServiceTypeSelected. Clearing the selection does nothing.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chosen transaction type fills the account types of that service.
 */
final class TransactionTypeSelectionListener implements AdapterView.OnItemSelectedListener {
	final MoneyTransferInputFragment fragment;

	TransactionTypeSelectionListener(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		// Passing the item's toString() leaves onServiceTypeSelected to identify the service from
		// its text.
		MoneyTransferInputFragment.onServiceTypeSelected(fragment, parent.getItemAtPosition(position).toString());
	}

	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
