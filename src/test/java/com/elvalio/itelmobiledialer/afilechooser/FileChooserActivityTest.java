/*
 * Makes a docs folder holding note.txt under the chooser's start directory, shows that directory
 * and walks the list: a tap enters docs, Back returns to the parent, and a tap on the file ends
 * the activity with that file as its result.
 */
package com.elvalio.itelmobiledialer.afilechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileChooserActivityTest {

	@Test
	public void entersDirectoriesGoesBackAndReturnsTheTappedFile() throws Exception {
		FileChooserActivity activity = Robolectric.buildActivity(FileChooserActivity.class).setup().get();
		File dir = new File(activity.startDir, "docs");
		File file = new File(dir, "note.txt");
		dir.mkdirs();
		file.createNewFile();
		FileChooserActivity.showDirectory(activity, activity.startDir);
		ListView list = activity.listView;
		// Directories are listed with a trailing slash.
		assertEquals("docs/", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		assertEquals("note.txt", list.getAdapter().getItem(0));
		activity.onBackPressed();
		assertEquals("docs/", list.getAdapter().getItem(0));
		list.performItemClick(null, 0, 0);
		// The first tap enters docs again; the second picks note.txt, so the result is RESULT_OK
		// with the file's URI as data.
		list.performItemClick(null, 0, 0);
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(Uri.fromFile(file), shadowOf(activity).getResultIntent().getData());
	}
}
