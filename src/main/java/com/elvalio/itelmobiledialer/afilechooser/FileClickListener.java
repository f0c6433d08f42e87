/*
 * Passes each list tap's position to FileChooserActivity.fileClicked, which indexes the activity's
 * current files array.
 */
package com.elvalio.itelmobiledialer.afilechooser;

import android.view.View;
import android.widget.AdapterView;

final class FileClickListener implements AdapterView.OnItemClickListener {
	final FileChooserActivity activity;

	FileClickListener(FileChooserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		FileChooserActivity.fileClicked(activity, position);
	}
}
