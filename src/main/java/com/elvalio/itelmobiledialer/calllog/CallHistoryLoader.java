package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.support.v4.content.CursorLoader;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;

/**
 * The newest loadCount pages of 50 rows of the call history, which is the app's call log (_id, number, date,
 * duration, type). It sets the fragment's cursor and cursorCount, and loads again when the store reports a
 * change to the call log.
 */
final class CallHistoryLoader extends CursorLoader {

    final CallHistoryFragment fragment;
    // Made here, on the main thread, because it needs a Handler.
    final ForceLoadContentObserver observer = new ForceLoadContentObserver();

    CallHistoryLoader(CallHistoryFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor cursor = ContactDataHelper.getInstance(getContext()).getReadableDatabase().query("calllog", null, null, null, null, null,
                "date DESC", "" + this.fragment.loadCount * 50);
        cursor.setNotificationUri(getContext().getContentResolver(), Uri.withAppendedPath(ContactDataHelper.CONTENT_URI, "calllog"));
        cursor.registerContentObserver(this.observer);
        this.fragment.cursorCount = cursor.getCount();
        this.fragment.cursor = cursor;
        return cursor;
    }
}
