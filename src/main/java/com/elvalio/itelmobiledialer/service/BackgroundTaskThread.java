package com.elvalio.itelmobiledialer.service;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

// Started by DialerService.startBackgroundTask when the contacts change: the contact names kept with
// the presence of the IM users are looked up again.
final class BackgroundTaskThread extends Thread {

	final DialerService service;

	BackgroundTaskThread(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		List<String[]> rows = new ArrayList<String[]>();
		Cursor presence = service.messageDatabase.getReadableDatabase().query("presence",
				new String[] { "number", "presencestate", "presencenote" }, null, null, null, null, null);
		while (presence.moveToNext()) {
			rows.add(new String[] { presence.getString(0), presence.getString(1), presence.getString(2) });
		}
		presence.close();
		for (String[] row : rows) {
			service.messageDatabase.updatePresence(row[0], Integer.parseInt(row[1]), row[2]);
		}
	}
}
