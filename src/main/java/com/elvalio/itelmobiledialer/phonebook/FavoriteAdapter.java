/*
 * Binds favorite-contact cursor rows to the phonebook_contact_row layout for FavoritesFragment.
 * newView inflates a row, hides its header and stores a ContactRowHolder in the tag. bindView
 * fills in the name, a free-call icon and the photo, then sets a click listener carrying the name,
 * id and row position. Photos are fetched once per lookup key and kept in bitmapCache for as long
 * as the adapter lives.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.ContactsContract;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.HashMap;

final class FavoriteAdapter extends CursorAdapter {
	@Override
	public final void bindView(View view, Context context, Cursor cursor) {
		// The holder is the one newView stored in the tag, so no findViewById runs per bind.
		ContactRowHolder holder = (ContactRowHolder) view.getTag();

		String name = cursor.getString(cursor.getColumnIndex("display_name"));
		String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
		long contactId = cursor.getLong(cursor.getColumnIndex("_id"));

		holder.nameView.setText(name);

		// Reads the static FavoritesFragment.appContext set in onCreateView. When free calls are
		// off or unavailable, a transparent image is set, so a recycled row loses any previous
		// icon.
		if (SIPProvider.freeCallEnabled && ContactDataHelper.getInstance(FavoritesFragment.appContext).hasFreeCall(lookupKey))
			holder.freeCallIcon.setImageResource(R.drawable.ic_phonebook_inaani);
		else
			holder.freeCallIcon.setImageResource(R.drawable.ic_phonebook_transparent);

		Bitmap photoBitmap = null;

		// Uses containsKey, so a null photo result is cached as well. For example, a contact
		// without a photo is looked up on its first bind only, and later binds take the null from
		// the map.
		if (!bitmapCache.containsKey(lookupKey)) {
			photoBitmap = ContactUtils.getPhotoByLookupKey(fragment.getActivity(), lookupKey);
			bitmapCache.put(lookupKey, photoBitmap);
		} else {
			photoBitmap = (Bitmap) bitmapCache.get(lookupKey);
		}
		// While the list flings, the placeholder is shown even when a photo is cached.
		if (fragment.scrollListener.getScrollState() != AbsListView.OnScrollListener.SCROLL_STATE_FLING && photoBitmap != null) {
			holder.photoView.setImageBitmap(photoBitmap);
		} else {
			holder.photoView.setImageResource(R.drawable.pic_phonebook_no_image);
		}

		int position = cursor.getPosition();

		// A new listener is set on each bind because a recycled view now shows a different cursor
		// row.
		view.setOnClickListener(new FavoriteItemClickListener(this, name, contactId, position));
	}

	private HashMap bitmapCache = null;
	final FavoritesFragment fragment;

	@Override
	public final View newView(Context context, Cursor cursor, ViewGroup parent) {
		LayoutInflater inflater = fragment.getLayoutInflater();
		View layout = inflater.inflate(R.layout.phonebook_contact_row, null);

		// Honeycomb and above use the activated background.
		layout.setBackgroundResource(Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB ? R.drawable.phonebook_list_background_activated : R.drawable.phonebook_list_background);

		ContactRowHolder holder = new ContactRowHolder();
		holder.nameView = (TextView) layout.findViewById(R.id.tvName);
		holder.freeCallIcon = (ImageView) layout.findViewById(R.id.callfree);
		holder.photoView = (ImageView) layout.findViewById(R.id.contact_image);

		layout.findViewById(R.id.header).setVisibility(View.GONE);

		layout.setTag(holder);

		return layout;
	}

	public FavoriteAdapter(FavoritesFragment fragment) {
		// Starts with no cursor. The fragment's loader supplies one through swapCursor.
		super(fragment.getActivity(), null, true);
		this.fragment = fragment;
		bitmapCache = new HashMap();
	}
}
