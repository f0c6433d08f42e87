package com.elvalio.itelmobiledialer.service;

// Shows the notification for the last received message, unless its chat is open.
final class NotificationTask implements Runnable {

	final DialerService service;
	String number;
	String content;
	String groupId;

	NotificationTask(DialerService service) {
		this.service = service;
	}

	void setMessage(String number, String content, String groupId) {
		this.number = number;
		this.content = content;
		this.groupId = groupId;
	}

	@Override
	public void run() {
		service.updateGroupMessage(number, content, groupId);
	}
}
