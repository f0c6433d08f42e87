package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Handler;
import android.provider.CallLog;

import com.elvalio.itelmobiledialer.messaging.ContactDataHelper;
import com.elvalio.itelmobiledialer.messaging.PendingCallState;

// Watches the phone's call log for the call-through call held in pendingCallState: once the phone has
// logged the call, it goes into the app's call log with the phone's duration, and nothing is pending.
public class CallLogObserver extends ContentObserver {

	final Context context;
	final PendingCallState pendingCallState;

	public CallLogObserver(Handler handler, Context context, PendingCallState pendingCallState) {
		super(handler);
		this.context = context;
		this.pendingCallState = pendingCallState;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (pendingCallState.number == null) {
			return;
		}
		Cursor calls = context.getContentResolver().query(CallLog.Calls.CONTENT_URI, new String[] { CallLog.Calls.DURATION },
				CallLog.Calls.TYPE + " = ? AND " + CallLog.Calls.DATE + " >= ?",
				new String[] { String.valueOf(CallLog.Calls.OUTGOING_TYPE), String.valueOf(pendingCallState.time) },
				CallLog.Calls.DATE + " DESC");
		if (calls == null) {
			return;
		}
		if (calls.moveToFirst()) {
			ContactDataHelper.getInstance(context).insertCallLog(pendingCallState.number, pendingCallState.time, calls.getLong(0),
					pendingCallState.type);
			pendingCallState.number = null;
		}
		calls.close();
	}
}
