/*
 * Cursor adapter for the contact list. newView inflates a row and stores a ContactRowHolder in its
 * tag, and bindView reads that holder to fill the row. bindView looks one row back in the same
 * cursor to decide whether to show the letter header. It checks the fragment's presenceMap for the
 * status icon and loads the photo only when the contact has one.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.messaging.PresenceContact;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Binds contact rows: a letter header over the first row of each letter, the name, the presence
 * icon from presenceMap and the photo. A click shows the contact's details.
 */
final class ContactsAdapter extends CursorAdapter {

	final ContactsFragment fragment;

	ContactsAdapter(ContactsFragment fragment) {
		// Starts with no cursor and autoRequery off; rows appear once a cursor is swapped in.
		super(fragment.getActivity(), null, false);
		this.fragment = fragment;
	}

	// The side index's sections: the upper-case first letter, "#" for a name not starting with one.
	static String section(String name) {
		// An empty name gives '#'. For example, "anna" gives 'A' and then "A", while "9lives"
		// gives '9', which is not a letter, so it gives "#".
		char first = name.length() == 0 ? '#' : Character.toUpperCase(name.charAt(0));
		return Character.isLetter(first) ? String.valueOf(first) : "#";
	}

	/**
	 * States 1, 2 and 3 map to online, busy and away; 0, negative or unknown states all show
	 * offline.
	 */
	static int presenceIcon(int presenceState) {
		switch (presenceState) {
		case 1:
			return android.R.drawable.presence_online;
		case 2:
			return android.R.drawable.presence_busy;
		case 3:
			return android.R.drawable.presence_away;
		default:
			return android.R.drawable.presence_offline;
		}
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ContactRowHolder holder = (ContactRowHolder) view.getTag();
		String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
		long contactId = cursor.getLong(cursor.getColumnIndex(ContactsContract.Contacts._ID));
		String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
		int position = cursor.getPosition();

		holder.nameView.setText(name);
		String section = section(name);
		holder.header.setText(section);
		// The header shows when there is no previous row (position 0) or the previous name's
		// section differs. For example, rows "Adam" and "Alice" hide the header on Alice, and a
		// following "Bob" shows "B".
		boolean firstOfSection = !cursor.moveToPrevious() || !section.equals(section(cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))));
		// Moving back to the saved position is required because moveToPrevious shifted the cursor
		// the adapter is still iterating.
		cursor.moveToPosition(position);
		holder.header.setVisibility(firstOfSection ? View.VISIBLE : View.GONE);

		// The map is keyed by contact id; contacts without an entry get the transparent icon
		// instead of a status.
		PresenceContact presence = (PresenceContact) fragment.presenceMap.get(contactId);
		holder.freeCallIcon.setImageResource(presence == null ? R.drawable.ic_phonebook_transparent : presenceIcon(presence.presenceState));

		// The photo is looked up only when PHOTO_ID is set; if the lookup still returns null, the
		// placeholder image is shown.
		Bitmap photo = cursor.isNull(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_ID)) ? null : ContactUtils.getContactPhoto(context, contactId);
		if (photo != null)
			holder.photoView.setImageBitmap(photo);
		else
			holder.photoView.setImageResource(R.drawable.pic_phonebook_no_image);

		// A fresh listener is set on every bind because recycled rows would otherwise keep the
		// previous contact's data.
		view.setOnClickListener(new ContactItemClickListener(this, name, contactId, lookupKey, position));
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		// The holder is built once per inflated row and reused by every later bindView on that
		// row.
		View layout = LayoutInflater.from(context).inflate(R.layout.phonebook_contact_row, parent, false);
		layout.setBackgroundResource(R.drawable.phonebook_list_background_activated);
		ContactRowHolder holder = new ContactRowHolder();
		holder.nameView = (TextView) layout.findViewById(R.id.tvName);
		holder.freeCallIcon = (ImageView) layout.findViewById(R.id.callfree);
		holder.photoView = (ImageView) layout.findViewById(R.id.contact_image);
		holder.header = (TextView) layout.findViewById(R.id.header);
		layout.setTag(holder);
		return layout;
	}
}
