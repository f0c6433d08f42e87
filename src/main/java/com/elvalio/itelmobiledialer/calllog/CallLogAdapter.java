/*
 * Binds call-log cursor rows to list items for CallLogFragment and drives the fragment's paging.
 * Each bind records the list's scroll position into the fragment, and reaching the last known row
 * restarts loader 0. A row gets a date header, labelled Today or Yesterday when those match,
 * whenever its day differs from the row above. It also gets a type icon, a time and a formatted
 * duration. CallLogNameTask and CallLogPhotoTask fill in the name and photo later, posted to the
 * fragment's handler, and share the nameCache and photoCache kept here.
 */
package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.CursorAdapter;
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
import java.util.HashMap;

final class CallLogAdapter extends CursorAdapter {
    final CallLogFragment fragment;
    /**
     * Keyed by phone number; holds each looked-up name, null included, for the adapter's lifetime.
     */
    HashMap nameCache = new HashMap();
    /**
     * Keyed by phone number; holds each fetched photo, null included.
     */
    HashMap photoCache = new HashMap();

    public CallLogAdapter(CallLogFragment fragment) {
        // Starts with no cursor, and rows arrive through swapCursor. The false flag turns
        // auto-requery off.
        super(fragment.getActivity(), null, false);
        this.fragment = fragment;
    }

    // A header is needed when the row's day differs from the previous row's day.
    static boolean isDateHeaderNeeded(Cursor cursor) {
        // The position is saved because the check moves the cursor, and bindView keeps reading
        // columns after this returns.
        int cursorPosition = cursor.getPosition();
        // Days are compared as formatted text, so calls at 09:30 and 14:00 on one day format alike
        // and get no header between them.
        DateFormat dateFormat = new SimpleDateFormat("dd, MMM yyyy");
        String date = dateFormat.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
        String datePrevious = "";
        // At position 0 the move to -1 fails, so datePrevious stays "" and the first row always
        // gets a header.
        if (cursor.moveToPosition(cursorPosition - 1)) {
            datePrevious = dateFormat.format(Long.valueOf(cursor.getLong(cursor.getColumnIndex("date"))));
        }
        // Puts the cursor back on the row being bound, even after a failed move.
        cursor.moveToPosition(cursorPosition);

        if (datePrevious.equalsIgnoreCase("") || !date.equalsIgnoreCase(datePrevious)) {
            return true;
        }
        return false;
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        if (cursor != null) {
            String number;
            long date;
            long id;
            CallLogItemHolder holder = (CallLogItemHolder) view.getTag();
            holder.headerNeeded = isDateHeaderNeeded(cursor);
            // Recorded on every bind, so the fragment's onLoadFinished can put the list back where
            // it was after the new cursor arrives.
            this.fragment.firstVisiblePosition = this.fragment.listView.getFirstVisiblePosition();
            View v = this.fragment.listView.getChildAt(0);
            int i;
            // With no child views yet, the offset is 0.
            if (v == null) {
                i = 0;
            } else {
                i = v.getTop();
            }
            this.fragment.topOffset = i;
            if (this.fragment.editMode) {
                holder.itemSelect.setVisibility(View.VISIBLE);
            } else {
                // Outside edit mode the box is hidden and unticked.
                holder.itemSelect.setVisibility(View.GONE);
                holder.itemSelect.setChecked(false);
            }
            // Binding row cursorCount - 1 while loadFinished is false restarts loader 0.
            // loadFinished turns true only when a load leaves cursorCount unchanged.
            if (cursor.getPosition() == this.fragment.cursorCount - 1 && !this.fragment.loadFinished) {
                this.fragment.getLoaderManager().restartLoader(0, null, this.fragment);
            }

            if (holder.headerNeeded) {
                holder.headerSpec.setVisibility(View.VISIBLE);
                SimpleDateFormat formatter = new SimpleDateFormat("dd, MMM yyyy");
                String showDate = formatter.format(new Date(cursor.getLong(cursor.getColumnIndex("date")))).toString();
                // Example: a call earlier today formats the same as now and shows Today. One from
                // the day 24 hours back shows Yesterday, and older days keep the dd, MMM yyyy
                // text.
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
            // Ticks are restored from selectedIds by _id, so a reused view shows its own row's
            // state. The lookup uses a Long, so entries must be Long to match.
            if (this.fragment.selectedIds.contains(Long.valueOf(id))) {
                holder.itemSelect.setChecked(true);
            } else {
                holder.itemSelect.setChecked(false);
            }

            // The short form shows the time without seconds.
            holder.pclTime.setText(DateFormat.getTimeInstance(DateFormat.SHORT).format(new Date(date)).toString());

            // Type 1 is incoming, 0 outgoing, 2 missed and 3 call-through with its own icon; other
            // values set no icon here.
            if (type == 1) {
                holder.pclType.setBackgroundResource(android.R.drawable.sym_call_incoming);
            } else if (type == 0) {
                holder.pclType.setBackgroundResource(android.R.drawable.sym_call_outgoing);
            } else if (type == 2) {
                holder.pclType.setBackgroundResource(android.R.drawable.sym_call_missed);
            } else if (type == 3) {
                holder.pclType.setBackgroundResource(R.drawable.outgoing_callthrough);
            }
            // Posted rather than run, so the name and photo appear after bindView returns, on the
            // handler's thread.
            this.fragment.handler.post(new CallLogNameTask(this, number, holder));
            this.fragment.handler.post(new CallLogPhotoTask(this, number, holder));
            // The duration column must parse as a long; call-through rows use their own formatter.
            if (type == 3) {
                holder.pclDuration.setText(ImageFileUtils.formatCallThroughDuration(Long.parseLong(duration)).toString());
            } else {
                holder.pclDuration.setText(ImageFileUtils.formatDuration(Long.parseLong(duration)).toString());
            }
            // Built anew on each bind, so the listeners carry this row's number and holder.
            holder.logItem.setOnClickListener(new CallLogItemClickListener(this, number, holder));
            holder.logItem.setOnLongClickListener(new CallLogItemLongClickListener(this));
            holder.itemSelect.setOnCheckedChangeListener(new CallLogCheckedChangeListener(this));
        }
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // The views are looked up once here and kept in the tag's holder, so bindView can reuse
        // them.
        View v = this.fragment.getLayoutInflater().inflate(R.layout.calllog_items, null);
        CallLogItemHolder callLogItemHolder = new CallLogItemHolder();
        callLogItemHolder.itemSelect = (CheckBox) v.findViewById(R.id.item_select);
        callLogItemHolder.logItem = (LinearLayout) v.findViewById(R.id.log_item);
        // bindView recomputes this for every binding.
        callLogItemHolder.headerNeeded = isDateHeaderNeeded(cursor);
        callLogItemHolder.header = (TextView) v.findViewById(R.id.header);
        callLogItemHolder.pclName = (TextView) v.findViewById(R.id.pcl_name);
        callLogItemHolder.pclType = (ImageView) v.findViewById(R.id.pcl_type);
        callLogItemHolder.pclNumber = (TextView) v.findViewById(R.id.pcl_number);
        callLogItemHolder.pclTime = (TextView) v.findViewById(R.id.pcl_time);
        callLogItemHolder.contactImage = (ImageView) v.findViewById(R.id.contact_image);
        callLogItemHolder.headerSpec = (LinearLayout) v.findViewById(R.id.header_spec);
        callLogItemHolder.pclDuration = (TextView) v.findViewById(R.id.pcl_duration);
        v.setTag(callLogItemHolder);
        return v;
    }

    @Override
    public final boolean areAllItemsEnabled() {
        return false;
    }
}
