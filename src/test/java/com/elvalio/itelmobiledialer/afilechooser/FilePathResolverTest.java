/*
 * Checks FilePathResolver.getPath on three URI kinds: a file URI yields its path with the %20
 * decoded back to a space, a media content URI yields the _data value its provider answers, and an
 * http URI yields null.
 */
package com.elvalio.itelmobiledialer.afilechooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FilePathResolverTest {

	// Stands in for the MediaStore provider: rows of "images/<id>" carry _data = /sdcard/DCIM/<id>.jpg.
	public static class MediaProvider extends ContentProvider {
		@Override public boolean onCreate() { return true; }
		/**
		 * Answers every query with one row of one value, so MatrixCursor takes it only if the
		 * resolver projects a single column; the value is built from the URI's last segment.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { "/sdcard/DCIM/" + uri.getLastPathSegment() + ".jpg" });
			return cursor;
		}
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	@Test
	public void fileAndMediaStoreUrisResolveToPaths() {
		Context context = RuntimeEnvironment.getApplication();
		assertEquals("/sdcard/a b.txt", FilePathResolver.getPath(context, Uri.fromFile(new File("/sdcard/a b.txt"))));
		ShadowContentResolver.registerProviderInternal("media", new MediaProvider());
		assertEquals("/sdcard/DCIM/42.jpg", FilePathResolver.getPath(context, Uri.parse("content://media/external/images/media/42")));
		assertNull(FilePathResolver.getPath(context, Uri.parse("http://127.0.0.1/x.jpg")));
	}
}
