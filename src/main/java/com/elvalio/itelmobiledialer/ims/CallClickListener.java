/*
 * On click, passes the action name "startcall" and the held number to
 * GroupMembersDialogFragment.sendDialerExtra with the adapter's fragment.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class CallClickListener implements View.OnClickListener {
	final GroupMembersAdapter adapter;
	final String number;

	CallClickListener(GroupMembersAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		GroupMembersDialogFragment.sendDialerExtra(adapter.fragment, "startcall", number);
	}
}
