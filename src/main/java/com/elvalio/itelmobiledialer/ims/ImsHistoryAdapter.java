/*
 * A cursor adapter for the message-history list, with one row per conversation. Each row shows the
 * latest message, a date header, the contact or group identity, a picture, an unread badge and a
 * selection checkbox. bindView reads the current row and also peeks at the previous row to decide
 * whether a day header is needed. It records the list's scroll position in the fragment and asks
 * the fragment's loader to fetch more when the last loaded row is shown. It shares state with
 * ImsHistoryFragment: nameCache and photoCache, which this adapter resets, plus the selection sets
 * and the selectionMode, totalCount and reachedEnd flags.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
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

final class ImsHistoryAdapter extends CursorAdapter {

    final ImsHistoryFragment fragment;

    /**
     * Replaces the fragment's caches on every new adapter. nameCache holds display names keyed by
     * number, and photoCache holds profile bitmaps keyed by number.
     */
    public ImsHistoryAdapter(ImsHistoryFragment fragment) {
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
        fragment.nameCache = new HashMap<String, String>();
        fragment.photoCache = new HashMap<String, Bitmap>();
    }

    @Override
    public void bindView(final View v, Context context, final Cursor cursor) {
        final HistoryViewHolder holder = (HistoryViewHolder) v.getTag();
        // The first visible position and its top offset are saved into the fragment on every bind,
        // so the fragment holds the latest scroll spot.
        fragment.firstVisiblePosition = fragment.historyList.getFirstVisiblePosition();
        View firstVisibleView = fragment.historyList.getChildAt(0);
        fragment.firstVisibleTop = (firstVisibleView == null) ? 0 : firstVisibleView.getTop();
        final String number;
        final String messageContent;
        int type;
        long dateTime;
        long id;
        String groupId;
        int status;
        DateFormat dateFormat;
        boolean show_header;
        String formattedDate;
        String formattedDateFound;
        // The previous conversation's check listener is taken off before the box is set; this
        // row's own is attached at the end.
        holder.selectBox.setOnCheckedChangeListener(null);
        if (fragment.selectionMode) {
            holder.selectBox.setVisibility(View.VISIBLE);
        } else {
            holder.selectBox.setVisibility(View.GONE);
            holder.selectBox.setChecked(false);
        }

        // The last loaded row is shown: load more unless everything is loaded
        if (cursor.getPosition() == fragment.totalCount - 1 && !fragment.reachedEnd) {
            // Loader id 0 with the fragment as callbacks. For example, with totalCount 50, binding
            // position 49 triggers the reload.
            fragment.getLoaderManager().restartLoader(0, null, fragment);
        }

        number = cursor.getString(cursor.getColumnIndex("number"));
        messageContent = cursor.getString(cursor.getColumnIndex("messagecontent"));
        type = cursor.getInt(cursor.getColumnIndex("messagetype"));
        dateTime = cursor.getLong(cursor.getColumnIndex("date"));
        id = cursor.getLong((cursor.getColumnIndex("_id")));
        groupId = cursor.getString(cursor.getColumnIndex("groupid"));
        status = cursor.getInt(cursor
                .getColumnIndex("deliverystatus"));

        // Stays empty when there is no previous row, which forces a header on the first row.
        formattedDateFound = "";

        int currentCursorPosition = cursor.getPosition();

        dateFormat = new SimpleDateFormat("dd, MMM yyyy");
        long longDate = cursor.getLong(cursor.getColumnIndex("date"));
        formattedDate = dateFormat.format(longDate);

        // Peeks at the row above. At position 0, moveToPosition(-1) returns false, so the first
        // row always gets a header.
        if (cursor.moveToPosition(currentCursorPosition - 1)) {
            longDate = cursor.getLong(cursor.getColumnIndex("date"));
            formattedDateFound = dateFormat.format(longDate);
        }
        // The cursor must be returned to this row, because the later reads and the caller's
        // iteration rely on its position.
        cursor.moveToPosition(currentCursorPosition);

        // A date header is shown where the day differs from the previous row's
        show_header = ((!formattedDateFound.equalsIgnoreCase("")) && formattedDate
                .equalsIgnoreCase(formattedDateFound)) ? false : true;

        if (show_header) {

            holder.headerLayout.setVisibility(View.VISIBLE);
            long timeStamp = dateTime;

            DateFormat formatter = new SimpleDateFormat("dd, MMM yyyy");
            String headerText = formatter.format(timeStamp);
            String todayDate = formatter.format(new Date());
            // Yesterday is taken as now minus 86,400,000 ms and compared as formatted day strings,
            // so only whole-day matches become "today" or "yesterday".
            String yesterdayDate = formatter
                    .format(new Date(System.currentTimeMillis() - 24 * 60 * 60 * 1000));

            if (headerText.equals(todayDate)) {
                headerText = fragment.getString(R.string.today);
            } else if (headerText.equals(yesterdayDate)) {
                headerText = fragment.getString(R.string.yesterday);
            }

            holder.headerText.setText(headerText);
        } else {
            holder.headerLayout.setVisibility(View.GONE);
        }

        holder.number = number;
        holder.groupId = groupId;

        // A row is checked if its number is among the selected numbers or its groupId is among the
        // selected ids.
        if (fragment.selectedNumbers.contains(number) || fragment.selectedIds.contains(groupId)) {
            holder.selectBox.setChecked(true);
        } else {
            holder.selectBox.setChecked(false);
        }

        holder.timeText.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(dateTime)));
        // Types 1 and 2 both use the incoming icon and 0 the outgoing one. Any other type leaves
        // whatever icon the recycled view had.
        if (type == 1) {
            holder.typeImage.setBackgroundResource(R.drawable.ims_incoming);
        } else if (type == 0) {
            holder.typeImage.setBackgroundResource(R.drawable.ims_outgoing);
        } else if (type == 2) {
            holder.typeImage.setBackgroundResource(R.drawable.ims_incoming);
        }
        String userName;
        Bitmap userImage = null;
        // containsKey is used rather than a null check, so a null name is cached too and the
        // contact lookup runs at most once per number per adapter.
        if (!fragment.nameCache.containsKey(number)) {
            userName = ContactUtils.getContactName(fragment.getActivity(), number);
            fragment.nameCache.put(number, userName);
        } else {
            userName = (String) fragment.nameCache.get(number);
        }

        // Group rows use the group's name and member count instead of the contact name; the number
        // is still used for caching.
        if (groupId != null) {
            String gName = ContactDataHelper.getInstance(fragment.getActivity()).getGroupName(groupId);
            holder.nameText.setText(gName);
            String[] list = ContactDataHelper.getInstance(fragment.getActivity()).getGroupMembers(groupId);
            // The participant count is the length of the member array. An empty array reads "0
            // Participants".
            holder.numberText.setText(list.length + " Participants");
        } else if (userName != null && !userName.equals("")) {
            holder.nameText.setText(userName);
            holder.numberText.setText(number);
        } else {
            holder.nameText.setText(number);
            holder.numberText.setText(fragment.getString(R.string.unknown));
        }

        // As with names, a null bitmap is cached, so missing pictures are not reloaded for the
        // same number.
        if (!fragment.photoCache.containsKey(number)) {
            userImage = ProfilePictureLoader.loadBitmap(context, number, 96, 96);
            fragment.photoCache.put(number, userImage);
        } else {
            userImage = (Bitmap) fragment.photoCache.get(number);
        }
        if (groupId != null)
            holder.contactImage.setImageResource(R.drawable.ic_action_group);
        else if (userImage == null)
            holder.contactImage.setImageResource(R.drawable.pic_phonebook_no_image);
        else
            holder.contactImage.setImageBitmap(userImage);

        TextView messageText = holder.contentText;

        // Messages starting with "[file]:" show a transfer state instead of their text. Status 200
        // means done and 404 means failed. Outgoing treats any other status as ongoing, while
        // incoming (types 1 and 2) shows ongoing only for 1000 and done for any other status.
        if (messageContent.startsWith("[file]:")) {
            if (type == 0) {
                if (status == 200)
                    messageText.setText(R.string.ft_sending_successful);
                else if (status == 404)
                    messageText.setText(R.string.ft_sending_failed);
                else
                    messageText.setText(R.string.ft_sending_ongoing);
            } else {
                if (status == 1000)
                    messageText.setText(R.string.ft_receiving_ongoing);
                else if (status == 404)
                    messageText.setText(R.string.ft_receiving_failed);
                else
                    messageText.setText(R.string.ft_receiving_sucessful);
            }
        } else
            messageText.setText(EmoticonData.replaceEmoticons(fragment.getActivity(), messageContent));

        int unreadMessageCount = 0;

        // Unread counts come from the group table when a groupId exists, otherwise from the
        // per-number count.
        if (groupId == null)
            unreadMessageCount = ContactDataHelper.getInstance(fragment.getActivity()).getUnreadCount(
                    number);
        else
            unreadMessageCount = ContactDataHelper.getInstance(fragment.getActivity())
                    .getUnreadGroupCount(groupId);

        if (unreadMessageCount > 0) {
            holder.unreadText.setVisibility(View.VISIBLE);
            holder.unreadText.setText(String.valueOf(unreadMessageCount));
        } else {
            holder.unreadText.setVisibility(View.GONE);
        }

        // Clicks are caught on the content area, not the whole row, and carry the row id, groupId
        // and number.
        holder.contentLayout.setOnClickListener(new HistoryClickListener(this, id, groupId, number));
        // Attached last, after the checked state is set, so restoring the box does not fire this
        // row's listener.
        holder.selectBox.setOnCheckedChangeListener(new HistoryCheckListener(this, groupId));
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        LayoutInflater inflater = fragment.getLayoutInflater();
        // Inflated without a parent, so the layout's root parameters are not applied by the
        // inflater.
        View retView = inflater.inflate(R.layout.ims_history_items, null);

        final HistoryViewHolder holder = new HistoryViewHolder();
        holder.headerText = (TextView) retView.findViewById(R.id.pcl_header);
        holder.selectBox = (CheckBox) retView.findViewById(R.id.item_select);
        holder.nameText = (TextView) retView.findViewById(R.id.pcl_name);
        holder.typeImage = (ImageView) retView.findViewById(R.id.pcl_type);
        holder.numberText = (TextView) retView.findViewById(R.id.pcl_number);
        holder.timeText = (TextView) retView.findViewById(R.id.pcl_time);
        holder.contactImage = (ImageView) retView.findViewById(R.id.contact_image);
        holder.contentText = (TextView) retView.findViewById(R.id.pcl_duration);
        holder.unreadText = (TextView) retView.findViewById(R.id.notification);
        holder.contentLayout = (LinearLayout) retView.findViewById(R.id.pcl_content);
        holder.headerLayout = (LinearLayout) retView.findViewById(R.id.header);
        retView.setTag(holder);
        return retView;
    }

    /**
     * Tells the list that not all items are enabled. isEnabled is not overridden here, so each row
     * still reports the BaseAdapter default.
     */
    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

}
