/*
 * The check box is found through the HistoryViewHolder tag of the tapped view's parent, so this
 * listener must sit on a direct child of the row view. Outside selection mode the tap starts
 * SendMessageActivity.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;

/**
 * A tap on a history row of ImsGroupHistoryAdapter: in selection mode it toggles the row's check box,
 * otherwise it opens the conversation.
 */
public class HistoryItemClickListener implements View.OnClickListener {
	private final ImsGroupHistoryAdapter adapter;
	private final long id;
	private final String groupId;
	private final String number;

	public HistoryItemClickListener(ImsGroupHistoryAdapter adapter, long id, String groupId, String number) {
		this.adapter = adapter;
		this.id = id;
		this.groupId = groupId;
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		if (adapter.fragment.selectionMode) {
			HistoryViewHolder holder = (HistoryViewHolder) ((View) v.getParent()).getTag();
			holder.selectBox.toggle();
			// Returning here keeps a tap in selection mode from opening the chat. The toggle
			// changes the box, which fires the ItemCheckedChangeListener that bindView set.
			return;
		}
		Intent intent = new Intent(adapter.fragment.getActivity(), SendMessageActivity.class);
		// Group rows send groupid and the member list from ContactDataHelper. One-to-one rows send
		// only number.
		if (groupId != null) {
			intent.putExtra("groupid", groupId);
			intent.putExtra("selectednumbers", ContactDataHelper.getInstance(adapter.fragment.getActivity()).getGroupMembers(groupId));
		} else {
			intent.putExtra("number", number);
		}
		adapter.fragment.startActivity(intent);
	}
}
