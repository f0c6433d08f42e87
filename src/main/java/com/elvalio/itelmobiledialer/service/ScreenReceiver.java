/*
 * Screen off schedules the pause of the registration through the service. Any other action cancels
 * that pending pause alarm and posts wakeTask, which registers again only when the dialer is not
 * registered.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// SCREEN_OFF schedules the pause of the registration; SCREEN_ON cancels it and resumes.
final class ScreenReceiver extends BroadcastReceiver {

	final DialerService service;

	ScreenReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
			service.schedulePauseRegistration();
		} else {
			service.alarmManager.cancel(service.pauseIntent);
			service.serviceHandler.post(service.wakeTask);
		}
	}
}
