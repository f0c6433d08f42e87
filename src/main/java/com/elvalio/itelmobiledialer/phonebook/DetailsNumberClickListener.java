package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

/**
 * Number row of the details fragment: takes the number and shows the call, SMS and IM options.
 */
final class DetailsNumberClickListener implements View.OnClickListener {

	final DetailsAdapter adapter;
	final String number;

	DetailsNumberClickListener(DetailsAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		adapter.fragment.phoneNumber = number;
		adapter.fragment.optionsLayout.setVisibility(View.VISIBLE);
	}
}
