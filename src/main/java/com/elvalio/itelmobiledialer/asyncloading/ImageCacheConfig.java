/*
 * Names a disk cache directory under the app's cache dir, whose path also keys the shared memory
 * cache in ImageLoader.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

import java.io.File;

public class ImageCacheConfig {

	// Memory cache size in KB.
	public int memCacheSize = 5 * 1024;
	final File cacheDir;

	public ImageCacheConfig(Context context, String cacheDirName) {
		cacheDir = new File(context.getCacheDir(), cacheDirName);
	}
}
