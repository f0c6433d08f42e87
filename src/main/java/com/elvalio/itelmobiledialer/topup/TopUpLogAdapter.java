/*
 * List adapter for the top-up log report that shows cursor rows mixed with header rows. getView
 * picks the item or header layout by view type and reuses a recycled row through the
 * TopUpLogViewHolder stored as its tag. It finds the cursor row for a list position by subtracting
 * that position's header offset. Item rows show the contact name or number, a short time, a status
 * icon, the contact photo and the amount. Header rows show a title looked up by position.
 * refreshCursor passes a new cursor to the base class and redraws the list.
 */
package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ContactUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.text.DateFormat;
import java.util.Date;

/**
 * Holds the report activity for inflating rows, looking up contacts and reading strings; the base
 * class starts with no cursor and the given column name.
 */
final class TopUpLogAdapter extends CursorListAdapter { public TopUpLogAdapter(
            TopUpLogReportActivity topUpLogReportActivity,
            String column) {
        super(null, column);
        activity = topUpLogReportActivity;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TopUpLogViewHolder holder;
        View rowView;
        // View type 0 is an item row; any other type is handled as a header row.
        int viewType = getItemViewType(position);

        // With a count of zero or less, the recycled view is returned unchanged, and it may be
        // null.
        if (cursor.getCount() <= 0)
            return convertView;

        if (viewType == 0) {

            if (convertView == null) {
                rowView = activity.getLayoutInflater().inflate(R.layout.mtu_log_items, null);

                holder = new TopUpLogViewHolder();
                holder.viewType = viewType;
                holder.nameView = (TextView) rowView.findViewById(R.id.pcl_name);
                holder.typeIcon = (ImageView) rowView.findViewById(R.id.pcl_type);
                holder.numberView = (TextView) rowView.findViewById(R.id.pcl_number);
                holder.textView = (TextView) rowView.findViewById(R.id.pcl_time);
                holder.contactImage = (ImageView) rowView
                        .findViewById(R.id.contact_image);
                holder.durationView = (TextView) rowView
                        .findViewById(R.id.pcl_duration);
                rowView.setTag(holder);

            } else {
                rowView = convertView;
                holder = (TopUpLogViewHolder) convertView.getTag();
                // A recycled row tagged with another view type gets its holder's type updated and
                // its view references looked up again.
                if (holder.viewType != viewType) {
                    holder.viewType = viewType;
                    holder.nameView = (TextView) rowView
                            .findViewById(R.id.pcl_name);
                    holder.typeIcon = (ImageView) rowView
                            .findViewById(R.id.pcl_type);
                    holder.numberView = (TextView) rowView
                            .findViewById(R.id.pcl_number);
                    holder.textView = (TextView) rowView
                            .findViewById(R.id.pcl_time);
                    holder.contactImage = (ImageView) rowView
                            .findViewById(R.id.contact_image);
                    holder.durationView = (TextView) rowView
                            .findViewById(R.id.pcl_duration);
                }
            }
            // The value headerOffsets holds for this position is subtracted to get the cursor row;
            // for example, position 5 with an offset of 2 reads cursor row 3.
            cursor.moveToPosition(position - ((Integer) headerOffsets.get(position)).intValue());
            String number = cursor.getString(cursor.getColumnIndex("number"));
            String amount = cursor.getString(cursor.getColumnIndex("amount"));
            int status = cursor.getInt(cursor.getColumnIndex("status"));
            long date = cursor.getLong(cursor.getColumnIndex("date"));

            String name = ContactUtils.getContactName(activity, number);

            // A non-empty contact name goes on top with the number below it; with no name, the
            // number goes on top and the unknown string below.
            if (name != null && !name.equals("")) {
                holder.nameView.setText(name);
                holder.numberView.setText(number);
            } else {
                holder.nameView.setText(number);
                holder.numberView.setText(R.string.unknown);
            }

            // The date column is read as milliseconds for Date and shown as a short time only,
            // without the day.
            holder.textView.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(
                    new Date(date)));
            // Status 1 shows the success icon, 0 the failure icon, and any other value the pending
            // icon.
            if (status == 1)
                holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_success);
            else if (status == 0)
                holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_failure);
            else
                holder.typeIcon.setBackgroundResource(R.drawable.ic_mtu_pending);
            Uri uri;

            // When the number has no contact photo URI, the row falls back to the no-image
            // drawable.
            uri = ContactUtils.getContactPhotoUri(activity, number);
            if (uri == null)
                holder.contactImage
                        .setImageResource(R.drawable.pic_phonebook_no_image);
            else
                holder.contactImage.setImageURI(uri);

            // The amount is shown in the duration view, after the amount label string and ": ".
            holder.durationView.setText((new StringBuilder()).append(
                    activity.getString(R.string.amount)).append(": ").append(amount).toString());
            // The row's _id is kept on the holder together with its views.
            holder.id = cursor.getLong(cursor.getColumnIndex("_id"));

            return rowView;
        } else {
            if (convertView == null) {
                rowView = activity.getLayoutInflater().inflate(R.layout.mtu_log_header, null);

                holder = new TopUpLogViewHolder();
                holder.viewType = viewType;
                holder.textView = (TextView) rowView.findViewById(R.id.pcl_header);
                rowView.setTag(holder);

            } else {
                rowView = convertView;
                holder = (TopUpLogViewHolder) rowView.getTag();
                if (holder.viewType != viewType) {
                    holder.viewType = viewType;
                    holder.textView = (TextView) rowView
                            .findViewById(R.id.pcl_header);
                }
            }

            // Header text is looked up in headerTitles by the list position itself, not by a
            // cursor row.
            holder.textView.setText((CharSequence) headerTitles.get(Integer.valueOf(position)));

            return rowView;
        }
    }

    /**
     * Hands the new cursor and the column name "date" to the base class, then calls
     * notifyDataSetChanged so attached lists redraw.
     */
    public void refreshCursor(Cursor newCursor) {
        super.refreshCursor(newCursor, "date");
        notifyDataSetChanged();
    }

    /**
     * Report activity used to inflate rows, resolve contact names and photos, and read strings.
     */
    final TopUpLogReportActivity activity;
}
