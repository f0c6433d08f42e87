package com.elvalio.itelmobiledialer.topup;

import android.database.Cursor;
import android.util.SparseBooleanArray;
import android.view.View;

import java.util.ArrayList;

/**
 * The refresh button of the top-up log: asks the server for the status of the selected records (header rows
 * are skipped) by their server ids.
 */
final class TopUpLogRefreshClickListener implements View.OnClickListener {

    final TopUpLogReportActivity activity;

    public void onClick(View view) {
        ArrayList ids = new ArrayList();
        SparseBooleanArray checked = activity.listView.getCheckedItemPositions();
        Cursor cursor = activity.adapter.cursor;
        for (int i = 0; i < checked.size(); i++) {
            int position = checked.keyAt(i);
            if (checked.valueAt(i) && activity.adapter.getItemViewType(position) == 0) {
                cursor.moveToPosition(position - ((Integer) activity.adapter.headerOffsets.get(position)).intValue());
                ids.add(cursor.getString(cursor.getColumnIndex("transaction_id")));
            }
        }
        activity.selectedIds = (String[]) ids.toArray(new String[0]);
        (new TopUpLogLoadTask(activity)).execute(new String[] {
            ""
        });
    }

    TopUpLogRefreshClickListener(TopUpLogReportActivity topUpLogReportActivity) {
        super();
        activity = topUpLogReportActivity;
    }
}
