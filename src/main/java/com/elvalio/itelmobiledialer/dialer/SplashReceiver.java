/*
 * Applies the service's splash_intent broadcasts to the dial pad and its RootActivity host. Extras
 * are checked one by one, so one intent can trigger several updates.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

// The service's splash_intent broadcasts: exit, no network, op code wanted, a new message, the operator.
final class SplashReceiver extends BroadcastReceiver {

	final ITelMobileDialerGUI gui;

	SplashReceiver(ITelMobileDialerGUI gui) {
		this.gui = gui;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("exit")) {
			// Finishes the hosting RootActivity along with every tab, not only the dial pad.
			gui.getParent().finish();
		}
		if (intent.hasExtra("newtork_unavialble")) {
			gui.setStatus(gui.getString(R.string.network_unavailable));
		}
		if (intent.hasExtra("get_operator")) {
			// Shows the op code panel; saving it hides it again.
			gui.opCodePanel.setVisibility(View.VISIBLE);
		}
		if (intent.hasExtra("show_tab_notification")) {
			((RootActivity) gui.getParent()).showMessageNotification(true);
		}
		if (intent.hasExtra("operator_name")) {
			gui.operatorText.setText(intent.getStringExtra("operator_name"));
		}
		if (intent.hasExtra("operator_website")) {
			// Same view that DialpadReceiver's update_operator_website sets; whichever broadcast
			// comes last wins.
			gui.operatorWebsiteText.setText(intent.getStringExtra("operator_website"));
		}
	}
}
