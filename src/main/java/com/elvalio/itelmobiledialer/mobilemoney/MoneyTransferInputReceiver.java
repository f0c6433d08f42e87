package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Replies of the money server for the input screen: after login the countries are loaded, a
 * country list is shown, and a quote to retry is asked for again.
 */
final class MoneyTransferInputReceiver extends BroadcastReceiver {
	final MoneyTransferInputFragment fragment;

	MoneyTransferInputReceiver(MoneyTransferInputFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if ("login_success_action".equals(intent.getAction())) {
			fragment.loadCountries();
		} else if ("counrty_list_action".equals(intent.getAction())) {
			MoneyTransferInputFragment.showCountryList(fragment, 0);
		} else if ("retry_amount_request_action".equals(intent.getAction())) {
			MoneyTransferInputFragment.startSubmitTask(fragment);
		}
	}
}
