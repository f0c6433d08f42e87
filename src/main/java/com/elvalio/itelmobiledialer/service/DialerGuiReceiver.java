/*
 * Turns each local broadcast from the screens into one action on the service or its signalling
 * provider, chosen by the first extra key that matches in a fixed order. The service-level keys
 * are tested first and work without a provider. Every later key needs service.sipProvider, so the
 * intent is dropped while it is null. Only one key per intent is acted on: an intent carrying both
 * "startcall" and "send_dtmf" only places the call.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Local broadcasts com.elvalio.itelmobiledialer.dialerguiintent from the screens: each extra key is a command.
final class DialerGuiReceiver extends BroadcastReceiver {

	final DialerService service;

	DialerGuiReceiver(DialerService service) {
		this.service = service;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("startcall")) {
			// The last argument is the call type: 0 here and 1 for startvideocall, the same values
			// the provider reads from callType, where 0 means audio and any other value means
			// video.
			DialerService.placeCall(service, intent.getStringExtra("startcall"), 0);
		} else if (intent.hasExtra("startvideocall")) {
			DialerService.placeCall(service, intent.getStringExtra("startvideocall"), 1);
		} else if (intent.hasExtra("startsms")) {
			DialerService.openSms(service, intent.getStringExtra("startsms"));
		} else if (intent.hasExtra("startims")) {
			DialerService.openMessaging(service, intent.getStringExtra("startims"));
		} else if (intent.hasExtra("start_registration")) {
			DialerService.refreshRegistration(service);
		} else if (intent.hasExtra("starttopup")) {
			service.requestTopUp();
		} else if (intent.hasExtra("signup_retry")) {
			service.postSignupRetry();
		} else if (service.sipProvider == null) {
			// The keys below go to the provider, which exists only once registration has started.
			return;
		} else if (intent.hasExtra("from_call")) {
			// A missing or unknown "from_call" value matches none of the actions below, and the
			// intent is ignored.
			String action = intent.getStringExtra("from_call");
			if ("accept".equals(action)) {
				service.sipProvider.acceptCall();
			} else if ("reject".equals(action)) {
				service.sipProvider.rejectCall();
			} else if ("start_mute".equals(action)) {
				service.sipProvider.setMute(true);
			} else if ("stop_mute".equals(action)) {
				service.sipProvider.setMute(false);
			} else if ("start_speaker".equals(action)) {
				service.sipProvider.setSpeaker(true);
			} else if ("stop_speaker".equals(action)) {
				service.sipProvider.setSpeaker(false);
			} else if ("start_sound".equals(action)) {
				service.sipProvider.setSound(true);
			} else if ("stop_sound".equals(action)) {
				service.sipProvider.setSound(false);
			} else if ("start_bluetooth".equals(action)) {
				service.sipProvider.setBluetooth(true);
			} else if ("stop_bluetooth".equals(action)) {
				service.sipProvider.setBluetooth(false);
			}
		} else if (intent.hasExtra("signup")) {
			service.sipProvider.signup();
		} else if (intent.hasExtra("send_dtmf")) {
			// The provider keeps only the first character of this string as the digit to send.
			service.sipProvider.sendDtmf(intent.getStringExtra("send_dtmf"));
		} else if (intent.hasExtra("changestatus")) {
			service.sipProvider.changeStatus();
		} else if (intent.hasExtra("leavegroup")) {
			service.sipProvider.leaveGroup(intent.getStringExtra("leavegroup"));
		} else if (intent.hasExtra("outgoingmessage")) {
			// This key and the ones below carry {target, payload}: a number or group id, then the
			// text, file path, group name or ";"-joined members.
			String[] values = intent.getStringArrayExtra("outgoingmessage");
			// The sender must put both entries in the array, since index 1 is read without a
			// length check.
			service.sipProvider.sendMessage(values[0], values[1]);
		} else if (intent.hasExtra("outgoinggroupmessage")) {
			String[] values = intent.getStringArrayExtra("outgoinggroupmessage");
			service.sipProvider.sendGroupMessage(values[0], values[1]);
		} else if (intent.hasExtra("outgoingfile")) {
			String[] values = intent.getStringArrayExtra("outgoingfile");
			service.sipProvider.sendFile(values[0], values[1]);
		} else if (intent.hasExtra("creategroup")) {
			String[] values = intent.getStringArrayExtra("creategroup");
			// Here the target slot holds the ";"-joined members and the payload the group name,
			// which matches createGroup(members, groupName).
			service.sipProvider.createGroup(values[0], values[1]);
		} else if (intent.hasExtra("changegroupname")) {
			String[] values = intent.getStringArrayExtra("changegroupname");
			service.sipProvider.changeGroupName(values[0], values[1]);
		} else if (intent.hasExtra("addgroupmember")) {
			String[] values = intent.getStringArrayExtra("addgroupmember");
			service.sipProvider.addGroupMember(values[0], values[1]);
		} else if (intent.hasExtra("removegroupmember")) {
			String[] values = intent.getStringArrayExtra("removegroupmember");
			service.sipProvider.removeGroupMember(values[0], values[1]);
		}
	}
}
