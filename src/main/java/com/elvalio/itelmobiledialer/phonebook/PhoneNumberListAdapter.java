package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists the contact's numbers; picking one sets the activity's number and shows the call, SMS and
 * IM options.
 */
final class PhoneNumberListAdapter extends ArrayAdapter<String> {

	final ShowDetailsActivity activity;

	PhoneNumberListAdapter(ShowDetailsActivity activity, Context context, ArrayList<String> numbers) {
		super(context, android.R.layout.simple_list_item_1, numbers);
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.setOnClickListener(new PhoneNumberClickListener(this, getItem(position)));
		return row;
	}
}
