package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.io.File;

/**
 * Stand-in: the chat message list over MessageLoader's cursor; only the members the code calls.
 */
final class MessageListAdapter extends CursorAdapter {
	final SendMessageActivity activity;
	final Context context;

	MessageListAdapter(SendMessageActivity activity) {
		super(activity, null, 0);
		this.activity = activity;
		this.context = activity;
	}

	/**
	 * Opens a file shown in the chat (file and recording rows).
	 */
	static void openFile(MessageListAdapter adapter, File file) {
		// TODO(chat)
	}

	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// TODO(chat)
	}

	@Override
	public View newView(Context context, Cursor cursor, ViewGroup parent) {
		// TODO(chat)
		return null;
	}
}
