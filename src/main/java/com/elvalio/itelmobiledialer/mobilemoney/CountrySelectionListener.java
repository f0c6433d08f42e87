/*
 * Passes the spinner position of each selected country to
 * MoneyTransferInputFragment.selectCountry, which works from that position.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.view.View;
import android.widget.AdapterView;

/**
 * A chosen country loads that country's services.
 */
final class CountrySelectionListener implements AdapterView.OnItemSelectedListener {
	final MoneyTransferInputFragment fragment;

	CountrySelectionListener(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onItemSelected(AdapterView parent, View view, int position, long id) {
		MoneyTransferInputFragment.selectCountry(fragment, position);
	}

	/**
	 * Clearing the selection does nothing here, so the fragment's state stays as it was.
	 */
	@Override
	public final void onNothingSelected(AdapterView parent) {
	}
}
