package com.elvalio.itelmobiledialer.service;

import android.os.AsyncTask;

// Stand-in: at start-up, handles file transfers and messages left unfinished.
final class FailedFilesTask extends AsyncTask {

	final DialerService service;

	FailedFilesTask(DialerService service) {
		this.service = service;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// TODO(service)
		return null;
	}
}
