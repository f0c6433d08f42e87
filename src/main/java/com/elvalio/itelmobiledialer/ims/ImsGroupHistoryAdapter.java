/*
 * Binds rows of the group message history cursor, one conversation per row, for
 * ImsGroupHistoryFragment. Binding writes scroll and paging state back into the fragment's fields.
 * It asks the fragment's loader to run again once the last loaded row is bound. A date header is
 * shown whenever a row's day differs from the row above it. Contact names and photos are looked up
 * by number and kept in two maps for the adapter's lifetime, and each bind gives the row new click
 * and checkbox listeners that point back to this adapter.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.itelmobiledialer.util.EmoticonData;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

final class ImsGroupHistoryAdapter extends CursorAdapter {
	final ImsGroupHistoryFragment fragment;

	public ImsGroupHistoryAdapter(final ImsGroupHistoryFragment fragment) {
		super(fragment.getActivity(), null, false);
		this.fragment = fragment;
	}

	@Override
	public boolean areAllItemsEnabled() {
		// Tells the ListView that some items may be disabled, so it does not assume every row is
		// clickable.
		return false;
	}

	@Override
	public void bindView(final View view, final Context context, final Cursor cursor) {
		final HistoryViewHolder viewHolder = (HistoryViewHolder) view.getTag();
		// saving the first position and its top for later restore
		fragment.firstVisiblePosition = fragment.historyList.getFirstVisiblePosition();
		final View firstVisibleView = fragment.historyList.getChildAt(0);
		fragment.firstVisibleTop = firstVisibleView == null ? 0 : firstVisibleView.getTop();
		
		if(fragment.selectionMode) {
			viewHolder.selectBox.setVisibility(View.VISIBLE);
		} else {
			viewHolder.selectBox.setVisibility(View.GONE);
			viewHolder.selectBox.setChecked(false);
		}

		// Paging trigger: when the row at totalCount - 1 is bound and reachedEnd is false, loader
		// 0 restarts with the fragment as callbacks. With totalCount 20, binding row 19 fires it.
		if (cursor.getPosition() == (fragment.totalCount - 1)) {
			if (fragment.reachedEnd == false) {
				fragment.getLoaderManager().restartLoader(0, null, fragment);
			}
		}

		final String number = cursor.getString(cursor.getColumnIndex("number"));
		final String msgContent = cursor.getString(cursor.getColumnIndex("messagecontent"));
		final int msgType = cursor.getInt(cursor.getColumnIndex("messagetype"));
		final long date = cursor.getLong(cursor.getColumnIndex("date"));
		final long id = cursor.getLong(cursor.getColumnIndex("_id"));
		final String groupId = cursor.getString(cursor.getColumnIndex("groupid"));
		final int position = cursor.getPosition();

		final SimpleDateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy");
		final String currentDate = dateFormat.format(cursor.getLong(cursor.getColumnIndex("date")));
		String previousDate = "";
		// For row 0, moveToPosition(-1) returns false, so previousDate stays empty and the first
		// row always gets a header.
		if (cursor.moveToPosition(position - 1)) {
			previousDate = dateFormat.format(cursor.getLong(cursor.getColumnIndex("date")));
		}
		// Moves the cursor back to the row being bound, because moveToPosition(position - 1) moved
		// it off that row.
		cursor.moveToPosition(position);

		// newDay is false only when a previous date exists and matches the current one ignoring
		// case. Rows from the same day on positions 3 and 4 give false for row 4.
		final boolean newDay = !previousDate.equalsIgnoreCase("") && currentDate.equalsIgnoreCase(previousDate) ? false : true;
		if (newDay) {
			viewHolder.headerLayout.setVisibility(View.VISIBLE);
			final DateFormat dayFormat = new SimpleDateFormat("dd, MMM yyyy");
			String headertext = dayFormat.format(date);

			if (headertext.equals(dayFormat.format(new Date()))) {
				headertext = fragment.getString(R.string.today);
			} else if (headertext.equals(dayFormat.format(new Date(System
					.currentTimeMillis() - 1000 * 60 * 60 * 24)))) {
				headertext = fragment.getString(R.string.yesterday);
			}
			viewHolder.headerText.setText(headertext);
		} else {
			viewHolder.headerLayout.setVisibility(View.GONE);
		}
		viewHolder.groupId = groupId;
		
		
		if(fragment.selectedItems.contains(groupId)) {
			viewHolder.selectBox.setChecked(true);
		} else {
			viewHolder.selectBox.setChecked(false);
		}

		viewHolder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)));

		// Types 1 and 2 both show the incoming icon and 0 shows outgoing; any other value leaves
		// whatever background a recycled row already had.
		if (msgType == 1) {
			viewHolder.typeImage.setBackgroundResource(R.drawable.ims_incoming);
		} else if (msgType == 0) {
			viewHolder.typeImage.setBackgroundResource(R.drawable.ims_outgoing);
		} else if (msgType == 2) {
			viewHolder.typeImage.setBackgroundResource(R.drawable.ims_incoming);
		}

		String imsName = null;
		// containsKey is checked rather than a null result, so a number with no contact name is
		// stored as null and not looked up again.
		if (!numberNameCache.containsKey(number)) {
			imsName = ContactUtils.getContactName(fragment.getActivity(), number);
			numberNameCache.put(number, imsName);
		} else {
			imsName = (String) numberNameCache.get(number);
		}

		// Group rows take their title and participant count from ContactDataHelper and ignore the
		// contact name found above.
		if (groupId != null) {
			viewHolder.nameText.setText(ContactDataHelper.getInstance(fragment.getActivity()).getGroupName(groupId));
			final String[] members = ContactDataHelper.getInstance(
					fragment.getActivity()).getGroupMembers(groupId);
			viewHolder.numberText.setText(members.length + " Participants");
		} else {
			if (imsName != null && !imsName.equals("")) {
				viewHolder.nameText.setText(imsName);
				viewHolder.numberText.setText(number);
			} else {
				viewHolder.nameText.setText(number);
				viewHolder.numberText.setText(fragment.getString(R.string.unknown));
			}
		}

		Bitmap userImage = null;
		// Same caching rule as the name map: a missing photo is cached as null, and such rows get
		// the placeholder image below.
		if (!numberPhotoCache.containsKey(number)) {
			userImage = ContactUtils.getContactPhoto(fragment.getActivity(), number);
			numberPhotoCache.put(number, userImage);
		} else {
			userImage = (Bitmap) numberPhotoCache.get(number);
		}

		if (groupId != null) {
			viewHolder.contactImage.setImageResource(R.drawable.ic_action_group);
		} else if (userImage == null) {
			viewHolder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
		} else {
			viewHolder.contactImage.setImageBitmap(userImage);
		}

		viewHolder.contentText.setText(EmoticonData.replaceEmoticons(context, msgContent));
		int unreadCount = 0;
		// One-to-one rows count unread messages by number and group rows by group id.
		if (groupId == null) {
			unreadCount = ContactDataHelper.getInstance(fragment.getActivity())
					.getUnreadCount(number);
		} else {
			unreadCount = ContactDataHelper.getInstance(fragment.getActivity())
					.getUnreadGroupCount(groupId);
		}
		if (unreadCount > 0) {
			viewHolder.unreadText.setVisibility(View.VISIBLE);
			viewHolder.unreadText.setText(String.valueOf(unreadCount));
		} else {
			viewHolder.unreadText.setVisibility(View.GONE);
		}

		// New listener objects are created on every bind, so recycled rows never keep the id,
		// group or number of the row they showed before.
		viewHolder.contentLayout.setOnClickListener(new HistoryItemClickListener(this, id, groupId, number));
		
		viewHolder.selectBox.setOnCheckedChangeListener(new ItemCheckedChangeListener(this));
	}

	@Override
	public View newView(final Context context, final Cursor cursor, final ViewGroup parent) {
		// Inflated with a null parent, so the row's root layout params from XML are not applied;
		// the view holder set as the tag is what bindView reads back.
		final View rowView = fragment.getLayoutInflater().inflate(R.layout.ims_history_items, null);
		final HistoryViewHolder viewHolder = new HistoryViewHolder();
		viewHolder.headerText = (TextView) rowView.findViewById(R.id.pcl_header);
		viewHolder.selectBox = (CheckBox) rowView.findViewById(R.id.item_select);
		viewHolder.nameText = (TextView) rowView.findViewById(R.id.pcl_name);
		viewHolder.typeImage = (ImageView) rowView.findViewById(R.id.pcl_type);
		viewHolder.numberText = (TextView) rowView.findViewById(R.id.pcl_number);
		viewHolder.timeText = (TextView) rowView.findViewById(R.id.pcl_time);
		viewHolder.contactImage = (ImageView) rowView.findViewById(R.id.contact_image);
		viewHolder.contentText = (TextView) rowView.findViewById(R.id.pcl_duration);
		viewHolder.unreadText = (TextView) rowView.findViewById(R.id.notification);
		viewHolder.contentLayout = (LinearLayout) rowView.findViewById(R.id.pcl_content);
		viewHolder.headerLayout = (LinearLayout) rowView.findViewById(R.id.header);
		rowView.setTag(viewHolder);
		return rowView;
	}

	/**
	 * Raw maps keyed by phone number; nothing in this class removes entries, so results last as
	 * long as the adapter.
	 */
	private HashMap numberNameCache = new HashMap();
	private HashMap numberPhotoCache = new HashMap();
}
