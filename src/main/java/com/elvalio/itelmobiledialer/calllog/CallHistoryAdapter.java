/*
 * Binds call-history cursor rows into calllog_items views whose holder newView stores in the tag.
 * bindView fills the date header, time, type icon, duration and checkbox state. It then posts name
 * and photo lookups to the fragment's handler and attaches fresh click, long-click and check
 * listeners. Each bind also records the list's scroll position in the fragment. When the last
 * loaded row binds while loadFinished is false, it restarts loader 0.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.text.format.DateUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.util.ImageFileUtils;
import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Binds call-history rows the way CallLogAdapter binds call-log rows.
 */
final class CallHistoryAdapter extends CallHistoryBaseAdapter {

    CallHistoryAdapter(CallHistoryFragment fragment) {
        super(fragment);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            String number;
            long date;
            long id;
            CallHistoryItemHolder holder = (CallHistoryItemHolder) view.getTag();
            // Recomputed on every bind, because a recycled view still carries the previous row's
            // value.
            holder.headerNeeded = CallLogAdapter.isDateHeaderNeeded(cursor);
            // Saved in the fragment on every bind together with topOffset, which is 0 when the
            // list has no child yet.
            this.fragment.firstVisiblePosition = this.fragment.listView.getFirstVisiblePosition();
            View v = this.fragment.listView.getChildAt(0);
            int i;
            if (v == null) {
                i = 0;
            } else {
                i = v.getTop();
            }
            this.fragment.topOffset = i;
            if (this.fragment.editMode) {
                holder.itemSelect.setVisibility(View.VISIBLE);
            } else {
                holder.itemSelect.setVisibility(View.GONE);
                holder.itemSelect.setChecked(false);
            }
            // cursorCount is the row count the loader last returned. Binding that last row
            // restarts loader 0, which queries loadCount times 50 rows again.
            if (cursor.getPosition() == this.fragment.cursorCount - 1 && !this.fragment.loadFinished) {
                this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
            }

            if (holder.headerNeeded) {
                holder.headerSpec.setVisibility(View.VISIBLE);
                // Whole formatted day strings are compared rather than timestamps, so any time on
                // today's date maps to the today string and any time on the previous date maps to
                // yesterday.
                SimpleDateFormat formatter = new SimpleDateFormat("dd, MMM yyyy");
                String showDate = formatter.format(new Date(cursor.getLong(cursor.getColumnIndex("date")))).toString();
                if (showDate.equals(formatter.format(new Date()))) {
                    showDate = this.fragment.getString(R.string.today);
                } else if (showDate.equals(formatter.format(new Date(System.currentTimeMillis() - DateUtils.DAY_IN_MILLIS)))) {
                    showDate = this.fragment.getString(R.string.yesterday);
                }
                holder.header.setText(showDate);
            } else {
                holder.headerSpec.setVisibility(View.GONE);
            }

            number = cursor.getString(cursor.getColumnIndex("number"));
            String duration = cursor.getString(cursor.getColumnIndex("duration"));
            int type = cursor.getInt(cursor.getColumnIndex("type"));

            date = cursor.getLong(cursor.getColumnIndex("date"));
            id = cursor.getLong(cursor.getColumnIndex("_id"));
            holder.id = id;
            // The checked state comes from selectedIds rather than the recycled view, so a
            // selection survives scrolling.
            if (this.fragment.selectedIds.contains(Long.valueOf(id))) {
                holder.itemSelect.setChecked(true);
            } else {
                holder.itemSelect.setChecked(false);
            }

            holder.pclTime.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)).toString());

            // Type codes are 1 incoming, 0 outgoing, 2 missed and 3 call-through; any other code
            // sets no icon here.
            if (type == 1) {
                holder.pclType.setBackgroundResource(android.R.drawable.sym_call_incoming);
            } else if (type == 0) {
                holder.pclType.setBackgroundResource(android.R.drawable.sym_call_outgoing);
            } else if (type == 2) {
                holder.pclType.setBackgroundResource(android.R.drawable.sym_call_missed);
            } else if (type == 3) {
                holder.pclType.setBackgroundResource(R.drawable.outgoing_callthrough);
            }
            // Posted rather than run inline, so binding returns before the name and photo are
            // looked up; each task gets the holder to fill.
            this.fragment.handler.post(new CallHistoryNameTask(this, number, holder));
            this.fragment.handler.post(new CallHistoryPhotoTask(this, number, holder));
            // Duration is stored as text and parsed as a long, so a non-numeric value throws
            // NumberFormatException during binding. Call-through rows use their own formatter.
            if (type == 3) {
                holder.pclDuration.setText(ImageFileUtils.formatCallThroughDuration(Long.parseLong(duration)).toString());
            } else {
                holder.pclDuration.setText(ImageFileUtils.formatDuration(Long.parseLong(duration)).toString());
            }
            // New listeners are built on each bind so they capture this row's number and holder.
            holder.logItem.setOnClickListener(new CallHistoryItemClickListener(this, number, holder));
            holder.logItem.setOnLongClickListener(new CallHistoryItemLongClickListener(this));
            holder.itemSelect.setOnCheckedChangeListener(new CallHistoryCheckedChangeListener(this));
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Inflated with no parent, so layout attributes on the row's root are not applied against
        // the list.
        View v = this.fragment.getLayoutInflater().inflate(R.layout.calllog_items, null);
        CallHistoryItemHolder holder = new CallHistoryItemHolder();
        holder.itemSelect = (CheckBox) v.findViewById(R.id.item_select);
        holder.logItem = (LinearLayout) v.findViewById(R.id.log_item);
        // Also recomputed in bindView, which runs after newView for every new row.
        holder.headerNeeded = CallLogAdapter.isDateHeaderNeeded(cursor);
        holder.header = (TextView) v.findViewById(R.id.header);
        holder.pclName = (TextView) v.findViewById(R.id.pcl_name);
        holder.pclType = (ImageView) v.findViewById(R.id.pcl_type);
        holder.pclNumber = (TextView) v.findViewById(R.id.pcl_number);
        holder.pclTime = (TextView) v.findViewById(R.id.pcl_time);
        holder.contactImage = (ImageView) v.findViewById(R.id.contact_image);
        holder.headerSpec = (LinearLayout) v.findViewById(R.id.header_spec);
        holder.pclDuration = (TextView) v.findViewById(R.id.pcl_duration);
        v.setTag(holder);
        return v;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        // False makes the ListView ask isEnabled for each position instead of treating every row
        // as enabled.
        return false;
    }
}
