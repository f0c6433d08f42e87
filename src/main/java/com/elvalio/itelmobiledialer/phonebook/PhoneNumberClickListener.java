package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

/**
 * Number row of the details screen: takes the number and shows the call, SMS and IM options; the
 * list is clickable again once back hides them.
 */
final class PhoneNumberClickListener implements View.OnClickListener {

	final PhoneNumberListAdapter adapter;
	final String number;

	PhoneNumberClickListener(PhoneNumberListAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		adapter.activity.number = number;
		adapter.activity.optionsLayout.setVisibility(View.VISIBLE);
		adapter.activity.phoneNumberList.setClickable(false);
	}
}
