package com.elvalio.itelmobiledialer.service;

// Stand-in: downloads a group's picture; updateGroupPic does not store the new hash.
final class GroupPicUpdateTask implements Runnable {

	final DialerService service;
	final String groupID;
	final String imageId;

	GroupPicUpdateTask(DialerService service, String groupID, String imageId) {
		this.service = service;
		this.groupID = groupID;
		this.imageId = imageId;
	}

	@Override
	public void run() {
		// TODO(service)
	}
}
