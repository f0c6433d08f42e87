package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Stand-in: loads the country list from the money server.
 */
final class ServiceListLoadTask extends AsyncTask {
	final MoneyTransferInputFragment fragment;

	ServiceListLoadTask(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// TODO(money)
		return null;
	}
}
