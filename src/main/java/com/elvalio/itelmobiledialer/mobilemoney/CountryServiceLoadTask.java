package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

/**
 * Stand-in: loads the services of the chosen country (fragment.selectedCountryIndex) from the money server.
 */
final class CountryServiceLoadTask extends AsyncTask {
	final MoneyTransferInputFragment fragment;

	CountryServiceLoadTask(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		// TODO(money)
		return null;
	}
}
