/*
 * A member row's remove button passes "removegroupmember", the fragment's groupId and this row's
 * number to GroupMembersDialogFragment.sendDialerExtraPair.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class RemoveMemberClickListener implements View.OnClickListener {
	final GroupMembersAdapter adapter;
	final String number;

	RemoveMemberClickListener(GroupMembersAdapter adapter, String number) {
		this.adapter = adapter;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		// Same {groupId, members} pair as the chat screen's remove-people result.
		GroupMembersDialogFragment.sendDialerExtraPair(adapter.fragment, "removegroupmember", adapter.fragment.groupId, number);
	}
}
