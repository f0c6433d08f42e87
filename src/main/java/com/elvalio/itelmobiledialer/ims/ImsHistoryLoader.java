package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

/**
 * Stand-in: the history loader of ImsHistoryFragment2 (number, messagecontent, messagetype, date,
 * _id, groupid, filtered by filterText). Not built yet.
 */
public class ImsHistoryLoader extends Loader<Cursor> {

	public ImsHistoryLoader(ImsHistoryFragment2 fragment, Context context) {
		super(context);
		// TODO(imtabs)
	}
}
