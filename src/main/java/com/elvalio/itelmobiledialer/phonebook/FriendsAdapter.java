/*
 * Cursor adapter for the presence rows of IM friends. Rows reuse the contact row layout with a
 * fixed placeholder photo and no letter header. Each bind sets the name, the presence icon and a
 * click listener carrying the friend's number.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Binds IMS friend rows: the contact's name (the number when there is none) and the presence icon;
 * a tap opens the chat.
 */
final class FriendsAdapter extends CursorAdapter {

	FriendsAdapter(ImsFriendsFragment fragment) {
		// The fragment only supplies the context; no cursor is set at first and autoRequery is
		// off.
		super(fragment.getActivity(), null, false);
	}

	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		ContactRowHolder holder = (ContactRowHolder) view.getTag();
		String name = cursor.getString(cursor.getColumnIndex("name"));
		// A row with a null name shows its number instead.
		holder.nameView.setText(name != null ? name : cursor.getString(cursor.getColumnIndex("number")));
		// Uses the same state-to-icon mapping as the contact list, so unknown states show offline.
		holder.freeCallIcon.setImageResource(ContactsAdapter.presenceIcon(cursor.getInt(cursor.getColumnIndex("presencestate"))));
		// The number is read from the cursor now and stored in the listener, because the cursor
		// will have moved by the time of the click.
		view.setOnClickListener(new FriendClickListener(cursor.getString(cursor.getColumnIndex("number"))));
	}

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		View layout = LayoutInflater.from(context).inflate(R.layout.phonebook_contact_row, parent, false);
		ContactRowHolder holder = new ContactRowHolder();
		holder.nameView = (TextView) layout.findViewById(R.id.tvName);
		holder.freeCallIcon = (ImageView) layout.findViewById(R.id.callfree);
		((ImageView) layout.findViewById(R.id.contact_image)).setImageResource(R.drawable.pic_phonebook_no_image);
		layout.findViewById(R.id.header).setVisibility(View.GONE);
		layout.setTag(holder);
		return layout;
	}
}
