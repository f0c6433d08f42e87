package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Replies of the money server for the input screen: after login the countries are loaded, the country list is
 * shown, the services of a country fill the transaction types, and a refused quote shows the server's reason.
 * A reply that comes after the screen was removed is ignored.
 */
final class MoneyTransferInputReceiver extends BroadcastReceiver {
	final MoneyTransferInputFragment fragment;

	MoneyTransferInputReceiver(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!fragment.isAdded()) {
			return;
		}
		if ("login_success_action".equals(intent.getAction())) {
			fragment.loadCountries();
		} else if ("counrty_list_action".equals(intent.getAction())) {
			MoneyTransferActivity activity = (MoneyTransferActivity) fragment.getActivity();
			activity.countryItems.clear();
			activity.countryItems.addAll(MoneyTransferActivity.moneyTransferManager.countries);
			MoneyTransferInputFragment.showCountryList(fragment, 0);
		} else if ("bank_list_action".equals(intent.getAction())) {
			fragment.loadServiceTypes();
		} else if ("retry_amount_request_action".equals(intent.getAction())) {
			MoneyTransferInputFragment.showAlert(fragment, intent.getStringExtra("message"));
		}
	}
}
