/*
 * Carries the SMS server's answer code to the UI thread and passes it to
 * NewSMSActivity.showResult.
 */
package com.elvalio.itelmobiledialer.sms;

final class SmsResultRunnable implements Runnable {

	final NewSMSActivity activity;
	final int code;

	SmsResultRunnable(NewSMSActivity activity, int code) {
		this.activity = activity;
		this.code = code;
	}

	@Override
	public void run() {
		NewSMSActivity.showResult(activity, code);
	}
}
