/*
 * Forwards each click on the send button to NewSMSActivity.send for its activity.
 */
package com.elvalio.itelmobiledialer.sms;

import android.view.View;

final class SendClickListener implements View.OnClickListener {

	final NewSMSActivity activity;

	SendClickListener(NewSMSActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		NewSMSActivity.send(activity);
	}
}
