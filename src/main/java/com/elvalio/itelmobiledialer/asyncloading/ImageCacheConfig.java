package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

public class ImageCacheConfig {

	public int memCacheSize;

	public ImageCacheConfig(Context context, String cacheDirName) {
		// TODO(data)
	}
}
