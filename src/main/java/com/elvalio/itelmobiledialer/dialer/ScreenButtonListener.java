package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.view.View;

// The dial pad's buttons to the money transfer and password change screens.
final class ScreenButtonListener implements View.OnClickListener {

	final ITelMobileDialerGUI gui;
	final Class<?> screen;

	ScreenButtonListener(ITelMobileDialerGUI gui, Class<?> screen) {
		this.gui = gui;
		this.screen = screen;
	}

	@Override
	public void onClick(View v) {
		gui.startActivity(new Intent(gui, screen));
	}
}
