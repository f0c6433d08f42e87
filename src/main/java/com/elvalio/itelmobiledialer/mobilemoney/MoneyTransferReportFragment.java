/*
 * Builds the report list with an empty adapter, then on each resume registers for
 * login_success_action and starts a login. When that reply arrives, MoneyTransferReportReceiver
 * refills the adapter from moneyTransferManager.report.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.util.ArrayList;

/**
 * The first screen of MoneyTransferActivity: the account's past transfers, which the money server lists at
 * each login (made whenever this screen shows), and the button to a new transfer.
 */
public class MoneyTransferReportFragment extends Fragment {
	ArrayAdapter reportAdapter;
	private BroadcastReceiver reportReceiver = new MoneyTransferReportReceiver(this);

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.money_transfer_report_layout, container, false);
		// The list starts empty, and rows reach it only through reportReceiver.
		reportAdapter = new ArrayAdapter(getActivity(), android.R.layout.simple_list_item_1, new ArrayList());
		((ListView) view.findViewById(R.id.transfer_list)).setAdapter(reportAdapter);
		view.findViewById(R.id.new_transfer_button).setOnClickListener(new NewTransferClickListener(this));
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registering before the login request means the reply cannot arrive while nobody is
		// listening.
		getActivity().registerReceiver(reportReceiver, new IntentFilter("login_success_action"));
		((MoneyTransferActivity) getActivity()).sendDialerLoginRequest();
	}

	@Override
	public void onPause() {
		super.onPause();
		// This pairs with the registration in onResume, so a login reply that comes while paused
		// leaves the list unchanged.
		getActivity().unregisterReceiver(reportReceiver);
	}
}
