package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

/**
 * Stand-in: the conversation history loader of ImsHistoryFragment (one row per conversation with
 * number, messagecontent, messagetype, date, _id, groupid, deliverystatus). Not built yet.
 */
public class HistoryLoader extends Loader<Cursor> {

	public HistoryLoader(ImsHistoryFragment fragment, Context context) {
		super(context);
		// TODO(imtabs)
	}
}
