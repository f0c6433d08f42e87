/*
 * Loads the group history for ImsGroupHistoryFragment and writes the cursor and its row count back
 * into that fragment, which uses the count to decide whether paging reached the end.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.CursorLoader;

/**
 * The group conversations of ImsGroupHistoryFragment (the group messages tab), as HistoryLoader lists
 * them, filtered by filterText.
 */
public class ImsHistoryLoader extends CursorLoader {
	final ImsGroupHistoryFragment fragment;
	final String filter;
	final int limit;
	final ForceLoadContentObserver observer = new ForceLoadContentObserver();

	public ImsHistoryLoader(ImsGroupHistoryFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
		// Filter and limit are fixed when the loader is built, so a new search or page needs a new
		// loader; loadVersion 2 with pageSize 50 gives a limit of 100.
		this.filter = fragment.filterText == null ? "" : fragment.filterText;
		this.limit = fragment.loadVersion * fragment.pageSize;
	}

	@Override
	public Cursor loadInBackground() {
		return HistoryLoader.query(getContext(), observer, true, filter, limit);
	}

	@Override
	public void deliverResult(Cursor cursor) {
		// Set before super.deliverResult, which reaches onLoadFinished, so that method compares
		// the new totalCount with previousCount.
		if (cursor != null && !isReset()) {
			fragment.cursor = cursor;
			fragment.totalCount = cursor.getCount();
		}
		super.deliverResult(cursor);
	}
}
