/*
 * Shows a short toast with the connection-closed alert text in the activity of the fragment held
 * by the given ConnectionHandler. Posted to the UI thread, it needs that fragment to be attached,
 * because getActivity supplies the context.
 */
package com.elvalio.itelmobiledialer.mobilemoney;

import android.content.Context;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

final class ConnectionClosedRunnable implements Runnable {

	ConnectionClosedRunnable(ConnectionHandler connectionHandler) {
		this.connectionHandler = connectionHandler;
	}

	@Override
	public final void run() {
		Context context = connectionHandler.fragment.getActivity();
		CharSequence text = context
				.getText(R.string.connection_closed_alert);
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}

	final ConnectionHandler connectionHandler;
}
