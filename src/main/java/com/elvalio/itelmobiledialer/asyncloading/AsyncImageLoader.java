package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.widget.ImageView;

public class AsyncImageLoader {

	public AsyncImageLoader(Context context) {
		// TODO(data)
	}

	public void setLoadingImage(Bitmap bitmap) {
		// TODO(data)
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCacheConfig config) {
		// TODO(data)
	}

	public void prepare() {
		// TODO(data)
	}

	public void loadImage(String number, ImageView imageView, boolean forceReload) {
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
