package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class ConnectionClosedRunnable implements Runnable {

	ConnectionClosedRunnable(ConnectionHandler connectionhandler) {
		connectionHandler = connectionhandler;
	}

	@Override
	public final void run() {
		// Uses the text from the connection handler's activity.
		Context context = connectionHandler.activity.getActivity();
		CharSequence charsequence = context
				.getText(R.string.connection_closed_alert);
		// 0 is Toast.LENGTH_SHORT.
		int i = 0;
		Toast toast = Toast.makeText(context, charsequence, i);
		toast.show();
	}

	final ConnectionHandler connectionHandler;
}
