/*
 * Forwards any click on the view it listens to into ITelMobileDialerGUI.openTopUp for the GUI
 * given at construction.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

final class TopUpClickListener implements View.OnClickListener {

	final ITelMobileDialerGUI gui;

	TopUpClickListener(ITelMobileDialerGUI gui) {
		this.gui = gui;
	}

	@Override
	public void onClick(View v) {
		ITelMobileDialerGUI.openTopUp(gui);
	}
}
