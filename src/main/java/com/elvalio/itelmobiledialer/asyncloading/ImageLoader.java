package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;

public class ImageLoader {

	public ImageLoader(Context context, int imageSize) {
		// TODO(data)
	}

	public void setLoadingImage(Bitmap bitmap) {
		// TODO(data)
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCacheConfig config) {
		// TODO(data)
	}

	public void initialize() {
		// TODO(data)
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		// TODO(data)
	}

	public void setPauseWork(boolean pauseWork) {
		// TODO(data)
	}

	public void flushCache() {
		// TODO(data)
	}

	public void closeCache() {
		// TODO(data)
	}
}
