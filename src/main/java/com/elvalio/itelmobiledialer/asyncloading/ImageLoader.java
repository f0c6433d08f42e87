package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;

/**
 * Loads chat thumbnails of local image and video files off the main thread, through a memory
 * cache kept per cache name for the life of the process and a disk cache in the config's dir.
 */
public class ImageLoader {

	static final HashMap<String, LruCache<String, Bitmap>> memoryCaches = new HashMap<String, LruCache<String, Bitmap>>();

	final int imageSize;
	Bitmap loadingImage;
	ImageCacheConfig config;
	LruCache<String, Bitmap> memoryCache;
	// Open between initialize() and closeCache(); null means no disk cache.
	volatile File diskCacheDir;
	// Keys loaded since the last flush, not yet on disk.
	final HashSet<String> unsaved = new HashSet<String>();
	volatile boolean exitTasksEarly;
	boolean pauseWork;
	final Object pauseLock = new Object();

	public ImageLoader(Context context, int imageSize) {
		this.imageSize = imageSize;
	}

	public void setLoadingImage(Bitmap bitmap) {
		loadingImage = bitmap;
	}

	public void addImageCache(FragmentManager fragmentManager, ImageCacheConfig config) {
		this.config = config;
		synchronized (memoryCaches) {
			memoryCache = memoryCaches.get(config.cacheDir.getPath());
			if (memoryCache == null) {
				memoryCache = new BitmapCache(config.memCacheSize);
				memoryCaches.put(config.cacheDir.getPath(), memoryCache);
			}
		}
	}

	public void initialize() {
		config.cacheDir.mkdirs();
		diskCacheDir = config.cacheDir;
	}

	/**
	 * Shows the cached bitmap of the key at once, else the loading image until a task loads it.
	 * forceReload skips both caches. The view's tag holds the key it waits for.
	 */
	public void loadImage(String key, ImageView imageView, boolean forceReload) {
		imageView.setTag(key);
		Bitmap bitmap = forceReload ? null : memoryCache.get(key);
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
			return;
		}
		imageView.setImageBitmap(loadingImage);
		new ImageLoadTask(this, key, imageView, forceReload).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	// Runs on the task's thread.
	Bitmap getBitmap(String key, boolean forceReload) {
		synchronized (pauseLock) {
			while (pauseWork && !exitTasksEarly) {
				try {
					pauseLock.wait();
				} catch (InterruptedException e) {
					return null;
				}
			}
		}
		if (exitTasksEarly)
			return null;
		File dir = diskCacheDir;
		File file = dir == null ? null : new File(dir, Integer.toHexString(key.hashCode()));
		Bitmap bitmap = null;
		if (!forceReload && file != null && file.exists())
			bitmap = decodeSampled(file.getPath(), null, imageSize);
		if (bitmap == null) {
			bitmap = fetchBitmap(key);
			if (bitmap == null)
				return null;
			synchronized (unsaved) {
				unsaved.add(key);
			}
		}
		memoryCache.put(key, bitmap);
		return bitmap;
	}

	// A local image file, or else the frame of a local video file.
	Bitmap fetchBitmap(String path) {
		Bitmap bitmap = decodeSampled(path, null, imageSize);
		return bitmap != null ? bitmap : ThumbnailUtils.createVideoThumbnail(path, MediaStore.Images.Thumbnails.MINI_KIND);
	}

	// Decodes the file at path (or data when given), halving while both sides stay >= size.
	static Bitmap decodeSampled(String path, byte[] data, int size) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		options.inSampleSize = 1;
		decode(path, data, options);
		while (options.outWidth / (options.inSampleSize * 2) >= size && options.outHeight / (options.inSampleSize * 2) >= size)
			options.inSampleSize *= 2;
		options.inJustDecodeBounds = false;
		return decode(path, data, options);
	}

	static Bitmap decode(String path, byte[] data, BitmapFactory.Options options) {
		return data == null ? BitmapFactory.decodeFile(path, options) : BitmapFactory.decodeByteArray(data, 0, data.length, options);
	}

	public void setExitTasksEarly(boolean exitTasksEarly) {
		this.exitTasksEarly = exitTasksEarly;
	}

	public void setPauseWork(boolean pauseWork) {
		synchronized (pauseLock) {
			this.pauseWork = pauseWork;
			if (!pauseWork)
				pauseLock.notifyAll();
		}
	}

	/**
	 * Writes the bitmaps loaded since the last flush to the disk cache, off the main thread.
	 */
	public void flushCache() {
		File dir = diskCacheDir;
		if (dir == null)
			return;
		HashMap<String, Bitmap> toSave = new HashMap<String, Bitmap>();
		synchronized (unsaved) {
			for (String key : unsaved) {
				Bitmap bitmap = memoryCache.get(key);
				if (bitmap != null)
					toSave.put(Integer.toHexString(key.hashCode()), bitmap);
			}
			unsaved.clear();
		}
		AsyncTask.SERIAL_EXECUTOR.execute(new CacheFlushTask(dir, toSave));
	}

	/**
	 * Flushes and closes the disk cache; the memory cache stays for the next loader of this name.
	 */
	public void closeCache() {
		flushCache();
		diskCacheDir = null;
	}
}
