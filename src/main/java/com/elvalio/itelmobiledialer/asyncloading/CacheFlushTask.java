package com.elvalio.itelmobiledialer.asyncloading;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Map;

/**
 * Writes bitmaps to the disk cache dir, one file per key.
 */
final class CacheFlushTask implements Runnable {
	final File dir;
	final Map<String, Bitmap> bitmaps;

	CacheFlushTask(File dir, Map<String, Bitmap> bitmaps) {
		this.dir = dir;
		this.bitmaps = bitmaps;
	}

	@Override
	public void run() {
		for (Map.Entry<String, Bitmap> entry : bitmaps.entrySet()) {
			try {
				FileOutputStream out = new FileOutputStream(new File(dir, entry.getKey()));
				try {
					entry.getValue().compress(Bitmap.CompressFormat.JPEG, 90, out);
				} finally {
					out.close();
				}
			} catch (IOException e) {
				// The entry is loaded again next time.
			}
		}
	}
}
