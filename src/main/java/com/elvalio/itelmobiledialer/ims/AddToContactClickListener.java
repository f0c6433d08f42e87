/*
 * On click, hands the held number and the adapter's fragment to
 * GroupMembersDialogFragment.addToContacts, whatever view was clicked.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class AddToContactClickListener implements View.OnClickListener {
	final GroupMembersAdapter adapter;
	final String number;

	AddToContactClickListener(GroupMembersAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		GroupMembersDialogFragment.addToContacts(adapter.fragment, number);
	}
}
