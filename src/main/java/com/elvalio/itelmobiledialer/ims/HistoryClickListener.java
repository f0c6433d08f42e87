package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;

/**
 * A tap on a history row: in selection mode it toggles the row's check box, otherwise it opens
 * the conversation (the group by its id and members, or the one-to-one chat by number).
 */
public class HistoryClickListener implements View.OnClickListener {
	private final ImsHistoryAdapter adapter;
	private final long id;
	private final String groupId;
	private final String number;

	public HistoryClickListener(ImsHistoryAdapter adapter, long id, String groupId, String number) {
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
			return;
		}
		Intent intent = new Intent(adapter.fragment.getActivity(), SendMessageActivity.class);
		if (groupId != null) {
			intent.putExtra("groupid", groupId);
			intent.putExtra("selectednumbers", ContactDataHelper.getInstance(adapter.fragment.getActivity()).getGroupMembers(groupId));
		} else {
			intent.putExtra("number", number);
		}
		adapter.fragment.startActivity(intent);
	}
}
