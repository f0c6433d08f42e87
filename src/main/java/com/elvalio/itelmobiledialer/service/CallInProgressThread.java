package com.elvalio.itelmobiledialer.service;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

// Run by placeCall when a call is already in progress: the dial pad says so, and no call is placed.
final class CallInProgressThread extends Thread {

	final DialerService service;

	CallInProgressThread(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		service.sendUpdateInfo(service.getString(R.string.call_already_in_progress));
	}
}
