package com.elvalio.itelmobiledialer.service;

import android.database.Cursor;
import android.os.AsyncTask;

// At start-up: messages and files still being sent when the last run ended will get no answer, so they
// count as failed; resendFailedMessages sends them again once their recipient is online.
final class FailedFilesTask extends AsyncTask {

	final DialerService service;

	FailedFilesTask(DialerService service) {
		this.service = service;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		Cursor pending = service.messageDatabase.getReadableDatabase().query("messages", new String[] { "number", "callerid" },
				"messagetype = 0 AND deliverystatus = ?", new String[] { "-1" }, null, null, null);
		while (pending.moveToNext()) {
			service.messageDatabase.updateMessageStatus(pending.getString(0), 404, pending.getString(1));
		}
		pending.close();
		return null;
	}
}
