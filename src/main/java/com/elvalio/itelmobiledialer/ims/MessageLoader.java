package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Stand-in: loads the messages of the open chat (SendMessageActivity.number or groupId).
 */
final class MessageLoader extends AsyncTaskLoader<Cursor> {
	final SendMessageActivity activity;

	MessageLoader(SendMessageActivity activity, Context context) {
		super(context);
		this.activity = activity;
	}

	@Override
	public Cursor loadInBackground() {
		// TODO(chat)
		return null;
	}
}
