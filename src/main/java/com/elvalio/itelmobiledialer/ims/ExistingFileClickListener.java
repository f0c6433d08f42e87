/*
 * Opens a message attachment when clicked: a null path does nothing, a path with no file behind it
 * shows a toast, and an existing file goes to MessageListAdapter.openFile.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.io.File;

final class ExistingFileClickListener implements View.OnClickListener {
	final MessageListAdapter owner;
	final String filePath;
	ExistingFileClickListener(final MessageListAdapter owner, final String filePath) {
		this.owner = owner;
		this.filePath = filePath;
	}
	@Override
	public void onClick(final View v) {
		if(filePath != null) {
			final File file = new File(filePath);
			if(file.exists()) {
				MessageListAdapter.openFile(owner, file);
			} else {
				Toast.makeText(owner.context.getApplicationContext(), R.string.file_does_not_exist, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
