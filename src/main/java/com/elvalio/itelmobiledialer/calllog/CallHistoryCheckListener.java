package com.elvalio.itelmobiledialer.calllog;

import android.database.Cursor;
import android.view.View;

/**
 * Select-all box: ticks every loaded row when checked and clears the selection when unchecked.
 */
final class CallHistoryCheckListener implements View.OnClickListener {

    final CallHistoryFragment fragment;

    CallHistoryCheckListener(CallHistoryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        this.fragment.selectedIds.clear();
        Cursor cursor = this.fragment.adapter.getCursor();
        if (this.fragment.selectAllCheckBox.isChecked() && cursor != null && cursor.moveToFirst()) {
            // Boxed Long ids, the form bindView looks up.
            do {
                this.fragment.selectedIds.add(Long.valueOf(cursor.getLong(cursor.getColumnIndex("_id"))));
            } while (cursor.moveToNext());
        }
        this.fragment.adapter.notifyDataSetChanged();
    }
}
