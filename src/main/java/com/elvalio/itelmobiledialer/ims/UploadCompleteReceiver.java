/*
 * The receiving end of a finished profile picture upload, built around the status fragment whose
 * picture it refreshes.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "uploadComplete": shows the new own picture in the status tab.
 */
public class UploadCompleteReceiver extends BroadcastReceiver {
	private final ImsStatusFragment fragment;

	public UploadCompleteReceiver(ImsStatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Decodes the own picture file at the view's size; a view of size 0 gets the full-size
		// picture, and a missing file sets a null bitmap.
		fragment.ownerImage.setImageBitmap(ProfilePictureLoader.decodeBitmap(
				ProfilePictureLoader.getProfilePictureFile(context, null).getPath(), fragment.ownerImage.getHeight(), fragment.ownerImage.getWidth()));
	}
}
