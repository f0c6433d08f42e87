package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in: binds contact rows (name, presence from presenceMap, photo) and shows a contact's
 * details on click.
 */
final class ContactsAdapter extends android.support.v4.widget.CursorAdapter {

	ContactsAdapter(ContactsFragment fragment) {
		super(fragment.getActivity(), null, false);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		// TODO(phonebook)
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		// TODO(phonebook)
		return null;
	}
}
