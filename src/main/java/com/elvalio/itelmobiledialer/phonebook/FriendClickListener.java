package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/**
 * IMS friend row click: opens the chat with the friend, as the details screen's IM button does.
 */
final class FriendClickListener implements View.OnClickListener {

	final String number;

	FriendClickListener(String number) {
		this.number = number;
	}

	@Override
	public void onClick(View v) {
		LocalBroadcastManager.getInstance(v.getContext())
				.sendBroadcast(new Intent("com.elvalio.itelmobiledialer.dialerguiintent").putExtra("startims", number));
	}
}
