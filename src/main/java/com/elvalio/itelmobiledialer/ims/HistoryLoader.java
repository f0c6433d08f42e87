package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;

/**
 * The conversations of ImsHistoryFragment, newest first: one row per one-to-one chat (by number) and
 * per group chat (by groupid) with its last message matching the search box (number, group name or
 * text), the first loadVersion pages. Reloads when the messages change, and hands the fragment its
 * cursor and row count (read by enterSelectionMode and the paging).
 */
public class HistoryLoader extends CursorLoader {
	// SQLite takes the other columns from the MAX(date) row of each conversation.
	static final String SQL = "SELECT _id, number, messagecontent, messagetype, MAX(date) AS date, groupid, deliverystatus"
			+ " FROM messages WHERE (groupid IS NOT NULL OR ? = '0')"
			+ " AND (number LIKE ? OR messagecontent LIKE ? OR groupid IN (SELECT groupid FROM chatgroups WHERE name LIKE ?))"
			+ " GROUP BY groupid, CASE WHEN groupid IS NULL THEN number END ORDER BY date DESC LIMIT ?";

	final ImsHistoryFragment fragment;
	final String filter;
	final int limit;
	final ForceLoadContentObserver observer = new ForceLoadContentObserver();

	public HistoryLoader(ImsHistoryFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
		// The first loader is made in onCreate, before the search box exists.
		this.filter = fragment.searchText == null ? "" : fragment.searchText.getText().toString();
		this.limit = fragment.loadVersion * fragment.pageSize;
	}

	@Override
	public Cursor loadInBackground() {
		return query(getContext(), observer, false, filter, limit);
	}

	@Override
	public void deliverResult(Cursor cursor) {
		if (cursor != null && !isReset()) {
			fragment.cursor = cursor;
			fragment.totalCount = cursor.getCount();
		}
		super.deliverResult(cursor);
	}

	static Cursor query(Context context, ContentObserver observer, boolean groupsOnly, String filter, int limit) {
		String like = "%" + filter + "%";
		Cursor cursor = ContactDataHelper.getInstance(context).getReadableDatabase().rawQuery(SQL,
				new String[] { groupsOnly ? "1" : "0", like, like, like, String.valueOf(limit) });
		cursor.getCount();
		cursor.setNotificationUri(context.getContentResolver(), Uri.withAppendedPath(ContactDataHelper.CONTENT_URI, "messages"));
		cursor.registerContentObserver(observer);
		return cursor;
	}
}
