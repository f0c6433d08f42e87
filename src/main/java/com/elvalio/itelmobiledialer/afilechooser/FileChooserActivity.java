/*
 * Shows a directory browser in a ListView. onCreate starts at external storage when it is mounted,
 * else at the app's files dir. showDirectory replaces the files array, title and adapter together,
 * so a tapped position indexes the same array the list shows. FileClickListener routes taps to
 * fileClicked, which either enters the directory or finishes with the file, and onBackPressed
 * climbs one parent per press.
 */
package com.elvalio.itelmobiledialer.afilechooser;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.Arrays;

/**
 * Lists the files of a directory; a tapped directory is entered, a tapped file is returned as
 * RESULT_OK with data = its file Uri. Back goes up to the start directory, then cancels.
 */
public class FileChooserActivity extends Activity {

	File startDir;
	File currentDir;
	/**
	 * Kept in the same order as the adapter's names, so a list position indexes it directly.
	 */
	File[] files = new File[0];
	ListView listView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		listView = new ListView(this);
		listView.setOnItemClickListener(new FileClickListener(this));
		setContentView(listView);
		startDir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) ? Environment.getExternalStorageDirectory() : getFilesDir();
		showDirectory(this, startDir);
	}

	static void showDirectory(FileChooserActivity activity, File dir) {
		File[] list = dir.listFiles();
		// listFiles gives null for a directory it cannot read, and the empty array then shows an
		// empty list.
		activity.files = list != null ? list : new File[0];
		// Sorts by abstract path, before the names are built, so names[i] always labels files[i].
		Arrays.sort(activity.files);
		String[] names = new String[activity.files.length];
		for (int i = 0; i < names.length; i++)
			names[i] = activity.files[i].getName() + (activity.files[i].isDirectory() ? "/" : "");
		activity.currentDir = dir;
		activity.setTitle(dir.getPath());
		activity.listView.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, names));
	}

	static void fileClicked(FileChooserActivity activity, int position) {
		File file = activity.files[position];
		if (file.isDirectory()) {
			showDirectory(activity, file);
		} else {
			activity.setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
			activity.finish();
		}
	}

	@Override
	public void onBackPressed() {
		// Compares by path, and only the start directory lets back reach the activity's default
		// handling.
		if (currentDir.equals(startDir))
			super.onBackPressed();
		else
			showDirectory(this, currentDir.getParentFile());
	}
}
