package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;

import java.util.Arrays;

/**
 * The picker's rows (_id, number, name, presencestate, presencenote): everyone whose presence the
 * service knows, by name, or the members of the group groupId; loaded again on presence changes.
 */
final class PeopleLoader extends CursorLoader {
	// Made here, on the main thread, as it posts its reloads there.
	final ForceLoadContentObserver observer = new ForceLoadContentObserver();
	final String groupId;

	PeopleLoader(Context context, String groupId) {
		super(context);
		this.groupId = groupId;
	}

	@Override
	public Cursor loadInBackground() {
		ContactDataHelper store = ContactDataHelper.getInstance(getContext());
		Cursor cursor;
		if (groupId != null) {
			cursor = GroupMembersLoader.membersCursor(getContext(), Arrays.asList(store.getGroupMembers(groupId)));
		} else {
			cursor = store.getReadableDatabase().query("presence", new String[]{"_id", "number", "name", "presencestate", "presencenote"},
					null, null, null, null, "name, number");
			cursor.getCount();
			cursor.setNotificationUri(getContext().getContentResolver(), Uri.withAppendedPath(ContactDataHelper.CONTENT_URI, "presence"));
		}
		cursor.registerContentObserver(observer);
		return cursor;
	}
}
