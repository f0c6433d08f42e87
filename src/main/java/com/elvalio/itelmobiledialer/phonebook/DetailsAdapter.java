package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Lists the contact's numbers; picking one sets the fragment's phoneNumber and shows the call, SMS
 * and IM options.
 */
final class DetailsAdapter extends ArrayAdapter<String> {

	final ShowDetailsFragment fragment;

	DetailsAdapter(ShowDetailsFragment fragment, Context context, ArrayList numbers) {
		super(context, android.R.layout.simple_list_item_1, numbers);
		this.fragment = fragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = super.getView(position, convertView, parent);
		row.setOnClickListener(new DetailsNumberClickListener(this, getItem(position)));
		return row;
	}
}
