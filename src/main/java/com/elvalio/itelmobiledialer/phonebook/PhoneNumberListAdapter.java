package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * Stand-in: lists the contact's numbers; picking one sets the activity's number and shows the call,
 * SMS and IM options. Shows no rows yet.
 */
final class PhoneNumberListAdapter extends BaseAdapter {

	PhoneNumberListAdapter(ShowDetailsActivity activity, Context context, ArrayList<String> numbers) {
	}

	@Override
	public int getCount() {
		// TODO(phonebook)
		return 0;
	}

	@Override
	public Object getItem(int position) {
		// TODO(phonebook)
		return null;
	}

	@Override
	public long getItemId(int position) {
		// TODO(phonebook)
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// TODO(phonebook)
		return null;
	}
}
