package com.elvalio.itelmobiledialer.calllog;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;

import com.elvalio.itelmobiledialer.messaging.PendingCallState;

// Stand-in: watches the system call log for the call-through call held in pendingCallState.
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
		// TODO(service)
	}
}
