package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.AsyncTaskLoader;

/**
 * Stand-in: one row per number of the members dialog (number, name, presencestate,
 * presencenote).
 */
final class GroupMembersLoader extends AsyncTaskLoader<Cursor> {
	final GroupMembersDialogFragment fragment;

	GroupMembersLoader(GroupMembersDialogFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public Cursor loadInBackground() {
		// TODO(chat)
		return null;
	}
}
