package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Receiver for com.elvalio.itelmobiledialer.messageintent, used by the chat screen and by the
 * history tab: each constructor takes one owner and leaves the other null.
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
		// The group this screen waits for now exists: input is enabled.
		if (intent.hasExtra("com.elvalio.itelmobiledialer.message.group_created") && SendMessageActivity.isGroup && SendMessageActivity.groupId == null) {
			SendMessageActivity.groupId = intent.getStringExtra("com.elvalio.itelmobiledialer.message.group_created");
			activity.messageInput.setEnabled(true);
			activity.messageInput.setHint("");
		}
		if (intent.hasExtra("update_group_name") && SendMessageActivity.groupId != null) {
			activity.groupName = ContactDataHelper.getInstance(activity).getGroupName(SendMessageActivity.groupId);
			activity.nameText.setText(activity.groupName);
		}
		if (intent.hasExtra("group_joined")) {
			SendMessageActivity.showMessageSendingLayout(activity);
		}
		if (intent.hasExtra("changestatus")) {
			activity.setActiveIcon(SIPProvider.registered);
		}
		activity.getSupportLoaderManager().restartLoader(0, null, activity);
	}
}
