package com.elvalio.itelmobiledialer.service;

import android.content.ContentValues;

import com.elvalio.itelmobiledialer.ims.ProfilePictureLoader;

// Downloads a group's picture; updateGroupPic does not store the new hash, so it is stored here once
// the picture is in.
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
		if (ProPicUpdateTask.download(service, groupID, ProfilePictureLoader.getProfilePictureFile(service, groupID))) {
			ContentValues values = new ContentValues();
			values.put("pichash", imageId);
			service.messageDatabase.getWritableDatabase().update("chatgroups", values, "groupid = ?", new String[] { groupID });
		}
	}
}
