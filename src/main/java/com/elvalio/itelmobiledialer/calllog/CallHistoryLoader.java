package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.content.Loader;

/**
 * Stand-in: loads the app's call history (_id, number, date, duration, type; newest first, loadCount
 * pages of 50) and sets the fragment's cursor and cursorCount. Delivers nothing yet.
 */
final class CallHistoryLoader extends Loader<Cursor> {

    CallHistoryLoader(CallHistoryFragment fragment, Context context) {
        super(context);
        // TODO(calllog)
    }
}
