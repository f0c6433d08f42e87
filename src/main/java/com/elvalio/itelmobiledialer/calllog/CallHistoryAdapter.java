package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in: binds call-history rows the way CallLogAdapter binds call-log rows.
 */
final class CallHistoryAdapter extends CallHistoryBaseAdapter {

    CallHistoryAdapter(CallHistoryFragment fragment) {
        super(fragment);
    }

    @Override
    public final void bindView(View view, Context context, Cursor cursor) {
        // TODO(calllog)
    }

    @Override
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // TODO(calllog)
        return null;
    }
}
