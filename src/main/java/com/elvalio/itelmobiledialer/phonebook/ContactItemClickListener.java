package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Contact row click: beside the details pane (two-pane) it marks the row, shows the contact there
 * and tells the pager the pick came from the contacts (1); otherwise it opens ShowDetailsActivity.
 */
final class ContactItemClickListener implements View.OnClickListener {

	final ContactsAdapter adapter;
	final String name;
	final long contactId;
	final String lookupKey;
	final int position;

	ContactItemClickListener(ContactsAdapter adapter, String name, long contactId, String lookupKey, int position) {
		this.adapter = adapter;
		this.name = name;
		this.contactId = contactId;
		this.lookupKey = lookupKey;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		ContactsFragment fragment = adapter.fragment;
		if (fragment.getActivity().getSupportFragmentManager().findFragmentById(R.id.showdetails_fragment) != null) {
			Bundle bundle = new Bundle();
			bundle.putString("name", name);
			bundle.putLong("_id", contactId);
			fragment.contactList.setItemChecked(position, true);
			fragment.contactSelectedListener.showDetails(bundle);
			fragment.contactClickedListener.onTabSelected(1);
		} else {
			fragment.startActivity(new Intent(fragment.getActivity(), ShowDetailsActivity.class).putExtra("name", name)
					.putExtra("_id", contactId).putExtra("lookup", lookupKey));
		}
	}
}
