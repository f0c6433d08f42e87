package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

// The call button ("startcall") and the video-call button ("startvideocall") of the dial pad.
final class CallButtonListener implements View.OnClickListener {

	final ITelMobileDialerGUI gui;
	final String key;

	CallButtonListener(ITelMobileDialerGUI gui, String key) {
		this.gui = gui;
		this.key = key;
	}

	@Override
	public void onClick(View v) {
		ITelMobileDialerGUI.placeCall(gui, key);
	}
}
