/*
 * The status tab's upload-picture control: a click opens the image chooser through the static
 * ImsStatusFragment.openImageChooser.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

public class UploadImageListener implements View.OnClickListener {
	private final ImsStatusFragment fragment;

	public UploadImageListener(ImsStatusFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		ImsStatusFragment.openImageChooser(fragment);
	}
}
