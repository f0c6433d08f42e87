package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.util.List;

/**
 * One row per number of the members dialog (number, name, presencestate, presencenote), loaded
 * again whenever someone's presence changes.
 */
final class GroupMembersLoader extends CursorLoader {
	// Made here, on the main thread, as it posts its reloads there.
	final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	final GroupMembersDialogFragment fragment;

	GroupMembersLoader(GroupMembersDialogFragment fragment, Context context) {
		super(context);
		this.fragment = fragment;
	}

	@Override
	public Cursor loadInBackground() {
		Cursor cursor = membersCursor(getContext(), fragment.numbers);
		cursor.registerContentObserver(observer);
		return cursor;
	}

	/**
	 * The rows of the given numbers, in their order: the contact name and the stored presence (0 and
	 * no note when none is known).
	 */
	static Cursor membersCursor(Context context, List numbers) {
		MatrixCursor rows = new MatrixCursor(new String[]{"_id", "number", "name", "presencestate", "presencenote"});
		ContactDataHelper store = ContactDataHelper.getInstance(context);
		for (int i = 0; i < numbers.size(); i++) {
			String number = (String) numbers.get(i);
			Cursor presence = store.getReadableDatabase().query("presence", new String[]{"presencestate", "presencenote"},
					"number = ?", new String[]{number}, null, null, null);
			boolean known = presence.moveToFirst();
			rows.addRow(new Object[]{i, number, ContactUtils.getContactName(context, number),
					known ? presence.getInt(0) : 0, known ? presence.getString(1) : null});
			presence.close();
		}
		rows.setNotificationUri(context.getContentResolver(), Uri.withAppendedPath(ContactDataHelper.CONTENT_URI, "presence"));
		return rows;
	}
}
