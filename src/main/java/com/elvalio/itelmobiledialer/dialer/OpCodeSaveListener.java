/*
 * The op code panel's save button: stores the entered op code, hides the panel and asks for
 * registration.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

final class OpCodeSaveListener implements View.OnClickListener {

	final ITelMobileDialerGUI gui;

	OpCodeSaveListener(ITelMobileDialerGUI gui) {
		this.gui = gui;
	}

	@Override
	public void onClick(View v) {
		ITelMobileDialerGUI.saveOpCode(gui);
	}
}
