package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.widget.BaseAdapter;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Cursor rows with a header row before each day of the date column. headerOffsets gives, per list
 * position, the count of header rows above it; headerTitles maps a header's position to its
 * title. View type 0 is a record and 1 a header.
 */
abstract class CursorListAdapter extends BaseAdapter {

    protected Cursor cursor;
    protected ArrayList headerOffsets = new ArrayList();
    protected HashMap headerTitles = new HashMap();

    CursorListAdapter(Cursor cursor, String dateColumn) {
        super();
        refreshCursor(cursor, dateColumn);
    }

    public void refreshCursor(Cursor newCursor, String dateColumn) {
        cursor = newCursor;
        headerOffsets.clear();
        headerTitles.clear();
        if (cursor == null)
            return;
        String lastTitle = null;
        for (int row = 0; cursor.moveToPosition(row); row++) {
            String title = DateFormat.getDateInstance().format(
                    new Date(cursor.getLong(cursor.getColumnIndex(dateColumn))));
            if (!title.equals(lastTitle)) {
                headerTitles.put(Integer.valueOf(headerOffsets.size()), title);
                headerOffsets.add(Integer.valueOf(headerTitles.size() - 1));
                lastTitle = title;
            }
            headerOffsets.add(Integer.valueOf(headerTitles.size()));
        }
    }

    public int getCount() {
        return headerOffsets.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return position;
    }

    public int getViewTypeCount() {
        return 2;
    }

    public int getItemViewType(int position) {
        return headerTitles.containsKey(Integer.valueOf(position)) ? 1 : 0;
    }
}
