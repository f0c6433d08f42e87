/*
 * Sends COUNTRIES off the main thread through MoneyTransferManager.send, which first connects when
 * needed. Back on the main thread, it shows the not-connected alert when send returned false.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Asks the money server for its countries (the reply is counrty_list_action).
 */
final class ServiceListLoadTask extends AsyncTask {
	final MoneyTransferInputFragment fragment;

	ServiceListLoadTask(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return MoneyTransferActivity.connection.send("COUNTRIES");
	}

	@Override
	protected final void onPostExecute(Object connected) {
		if (!(Boolean) connected) {
			MoneyTransferInputFragment.showAlert(fragment, fragment.getString(R.string.not_connected_to_server));
		}
	}
}
