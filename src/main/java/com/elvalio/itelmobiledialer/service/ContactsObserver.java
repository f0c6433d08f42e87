package com.elvalio.itelmobiledialer.service;

import android.database.ContentObserver;
import android.os.Handler;

// A change in the contacts starts the background task off the main thread.
final class ContactsObserver extends ContentObserver {

	final DialerService service;

	ContactsObserver(DialerService service) {
		super(new Handler());
		this.service = service;
	}

	@Override
	public void onChange(boolean selfChange) {
		DialerService.startBackgroundTask(service);
	}
}
