/*
 * A cursor adapter for a contact-picking list in which each row shows name, presence, status note,
 * picture, unread count and a checkbox. newView inflates a row and stores a ContactViewHolder in
 * its tag. bindView fills that holder from the current cursor row, reading the columns "number",
 * "presencestate", "presencenote" and "name". Checked rows are tracked by number in
 * selectedNumbers rather than by view, so selections survive row recycling. Each bind hands
 * ContactCheckListener the adapter and the row's number.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.util.EmoticonData;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;

final class ImsContactSelectionAdapter extends CursorAdapter {

    final IMSPeopleSelectionActivity activity;

    /**
     * Raw list of numbers whose boxes are checked. It is consulted on every bind and passed,
     * through the adapter, to each row's ContactCheckListener.
     */
    ArrayList selectedNumbers = null;

    public ImsContactSelectionAdapter(IMSPeopleSelectionActivity activity) {
        // Starts with no cursor and auto-requery off, so rows appear only once a cursor is
        // supplied to the adapter.
        super(activity, null, false);
        this.activity = activity;
        this.selectedNumbers = new ArrayList();
    }

    public ArrayList getSelectedNumbers() {
        return selectedNumbers;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        // The holder was attached in newView; bindView only refills it, never re-finds views.
        final ContactViewHolder holder = (ContactViewHolder) (view.getTag());

        final String number = cursor.getString(cursor.getColumnIndex("number"));
        final int presenceState = cursor.getInt(cursor
                .getColumnIndex("presencestate"));
        final String presenceNote = cursor.getString(cursor.getColumnIndex("presencenote"));
        String userName = cursor.getString(cursor.getColumnIndex("name"));


        // Falls back to the raw number when the name is null or empty.
        if (userName != null && !userName.equals("")) {
            holder.nameText.setText(userName);
        } else {
            holder.nameText.setText(number);
        }

        holder.statusText.setText(EmoticonData.replaceEmoticons(context, presenceNote));

        // Presence codes map as 1 online, 3 away and 2 busy; any other value, such as 0, shows the
        // offline icon.
        if (presenceState == 1) {
            holder.stateImage.setBackgroundResource(android.R.drawable.presence_online);
        } else if (presenceState == 3) {
            holder.stateImage.setBackgroundResource(android.R.drawable.presence_away);
        } else if (presenceState == 2) {
            holder.stateImage.setBackgroundResource(android.R.drawable.presence_busy);
        } else {
            holder.stateImage.setBackgroundResource(android.R.drawable.presence_offline);
        }

        // A number in forceRefreshNumbers is loaded with the refresh flag once and then removed,
        // so later binds of the same row go back to the normal load.
        if (IMSPeopleSelectionActivity.forceRefreshNumbers.contains(number)) {
            activity.pictureLoader.loadImage(number, holder.contactImage, true);
            IMSPeopleSelectionActivity.forceRefreshNumbers.remove(number);
        } else {
            activity.pictureLoader.loadImage(number, holder.contactImage, false);
        }

        // The unread count is queried on every bind. A count of 0 or less hides the badge.
        int unreadMessageCount = ContactDataHelper.getInstance(activity).getUnreadCount(number);
        String unreadMessageCountString = String.valueOf(unreadMessageCount);

        if (unreadMessageCount > 0) {
            holder.unreadText.setVisibility(View.VISIBLE);
            holder.unreadText.setText(unreadMessageCountString);
        } else {
            holder.unreadText.setVisibility(View.GONE);
        }

        // A fresh click listener per bind ties the row to the current holder contents.
        view.setOnClickListener(new ContactClickListener(this, holder));

        // Rows are recycled, so the checked state is restored from selectedNumbers on every bind,
        // with the previous number's listener taken off first and the row's new one attached after.
        holder.selectBox.setOnCheckedChangeListener(null);
        if (selectedNumbers.contains(number)) {
            holder.selectBox.setChecked(true);
        } else {
            holder.selectBox.setChecked(false);
        }
        holder.selectBox.setOnCheckedChangeListener(new ContactCheckListener(this, number));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated without a parent, so the layout's root parameters are not applied by the
        // inflater.
        View v = LayoutInflater.from(context).inflate(R.layout.ims_contact_selection_row, null);

        final ContactViewHolder holder = new ContactViewHolder();
        holder.nameText = (TextView) v.findViewById(R.id.name);
        holder.stateImage = (ImageView) v.findViewById(R.id.state);
        holder.statusText = (TextView) v.findViewById(R.id.status);
        holder.unreadText = (TextView) v.findViewById(R.id.notification);
        holder.contactImage = (ImageView) v.findViewById(R.id.contact_image);
        holder.selectBox = (CheckBox) v.findViewById(R.id.checkBoxSelection);
        v.setTag(holder);

        return v;
    }
}
