package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Receiver for com.elvalio.itelmobiledialer.messageintent, used by the chat screen and by the
 * history tab: each constructor takes one owner and leaves the other null. The chat screen reads
 * its own chat (chatNumber, chatGroupId), as the statics may belong to another chat screen.
 */
final class MessageReceiver extends BroadcastReceiver {
	final SendMessageActivity activity;
	final ImsHistoryFragment fragment;

	MessageReceiver(SendMessageActivity activity) {
		this.activity = activity;
		this.fragment = null;
	}

	MessageReceiver(ImsHistoryFragment fragment) {
		this.activity = null;
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (fragment != null) {
			fragment.getLoaderManager().restartLoader(0, null, fragment);
			return;
		}
		if (intent.hasExtra("exit")) {
			activity.finish();
			return;
		}
		ContactDataHelper store = ContactDataHelper.getInstance(activity);
		// The group this screen waits for now exists: input is enabled.
		if (intent.hasExtra("com.elvalio.itelmobiledialer.message.group_created") && activity.chatIsGroup && activity.chatGroupId == null) {
			activity.chatGroupId = intent.getStringExtra("com.elvalio.itelmobiledialer.message.group_created");
			SendMessageActivity.groupId = activity.chatGroupId;
			activity.messageInput.setEnabled(true);
			activity.messageInput.setHint("");
		}
		if (intent.hasExtra("update_group_name") && activity.chatGroupId != null) {
			activity.groupName = store.getGroupName(activity.chatGroupId);
			activity.nameText.setText(activity.groupName);
		}
		String changedGroup = intent.hasExtra("update_group_members") ? intent.getStringExtra("update_group_members")
				: intent.hasExtra("group_joined") ? intent.getStringExtra("group_joined") : intent.getStringExtra("group_left");
		if (changedGroup != null && changedGroup.equals(activity.chatGroupId)) {
			activity.selectedNumbers = store.getGroupMembers(changedGroup);
			activity.updateParticipants();
		}
		if (intent.hasExtra("group_joined") && changedGroup.equals(activity.chatGroupId)) {
			SendMessageActivity.showMessageSendingLayout(activity);
		}
		if (intent.hasExtra("group_left") && changedGroup.equals(activity.chatGroupId)) {
			// Removed from the group: like a non-member's screen, no menu and no sending.
			activity.menuImage.setVisibility(View.GONE);
			activity.findViewById(R.id.message_sending_layout).setVisibility(View.GONE);
		}
		if (intent.hasExtra("changestatus")) {
			activity.setActiveIcon(SIPProvider.registered);
			if (!activity.chatIsGroup) {
				// Codes as in the chat header: 1 online, 2 busy, 3 away, 4 offline.
				int presence = store.getPresence(activity.chatNumber);
				if (presence == 1) {
					activity.stateIcon.setImageResource(android.R.drawable.presence_online);
				} else if (presence == 2) {
					activity.stateIcon.setImageResource(android.R.drawable.presence_busy);
				} else if (presence == 3) {
					activity.stateIcon.setImageResource(android.R.drawable.presence_away);
				} else if (presence == 4) {
					activity.stateIcon.setImageResource(android.R.drawable.presence_offline);
				}
			}
		}
		activity.getSupportLoaderManager().restartLoader(0, null, activity);
	}
}
