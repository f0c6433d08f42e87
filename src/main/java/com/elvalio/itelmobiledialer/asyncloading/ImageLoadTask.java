package com.elvalio.itelmobiledialer.asyncloading;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Loads one bitmap off the main thread and shows it if the view still waits for that key.
 */
final class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
	final ImageLoader loader;
	final String key;
	final ImageView imageView;
	final boolean forceReload;

	ImageLoadTask(ImageLoader loader, String key, ImageView imageView, boolean forceReload) {
		this.loader = loader;
		this.key = key;
		this.imageView = imageView;
		this.forceReload = forceReload;
	}

	@Override
	protected Bitmap doInBackground(Void... params) {
		return loader.getBitmap(key, forceReload);
	}

	@Override
	protected void onPostExecute(Bitmap bitmap) {
		if (bitmap != null && key.equals(imageView.getTag()) && !loader.exitTasksEarly)
			imageView.setImageBitmap(bitmap);
	}
}
