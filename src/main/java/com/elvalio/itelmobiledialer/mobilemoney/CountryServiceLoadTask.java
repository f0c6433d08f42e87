package com.elvalio.itelmobiledialer.mobilemoney;

import android.os.AsyncTask;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

/**
 * Asks the money server for the services of the chosen country, fragment.selectedCountryIndex (the reply is
 * bank_list_action).
 */
final class CountryServiceLoadTask extends AsyncTask {
	final MoneyTransferInputFragment fragment;

	CountryServiceLoadTask(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected final Object doInBackground(Object[] params) {
		return MoneyTransferActivity.connection.send("SERVICES", "" + fragment.selectedCountryIndex);
	}

	@Override
	protected final void onPostExecute(Object connected) {
		if (!(Boolean) connected) {
			MoneyTransferInputFragment.showAlert(fragment, fragment.getString(R.string.not_connected_to_server));
		}
	}
}
