package com.elvalio.itelmobiledialer.asyncloading;

import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * A memory cache of bitmaps sized in KB.
 */
final class BitmapCache extends LruCache<String, Bitmap> {

	BitmapCache(int sizeKb) {
		super(sizeKb);
	}

	@Override
	protected int sizeOf(String key, Bitmap bitmap) {
		return Math.max(1, bitmap.getByteCount() / 1024);
	}
}
