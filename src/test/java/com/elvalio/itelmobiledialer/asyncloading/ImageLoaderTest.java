/*
 * Loads a 400 x 400 PNG through a loader sized 100 into an ImageView, flushes to the cache's disk
 * directory, then has a second, uninitialized loader over the same cache name load the same path;
 * with no idling it must set the very same Bitmap, which therefore comes from memory.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

	/**
	 * Idles the main looper in 10 ms steps, up to about 3 s, until the view shows a bitmap; the
	 * cast needs loadImage to have put a BitmapDrawable on the view already.
	 */
	static Bitmap shown(ImageView view) throws InterruptedException {
		for (int i = 0; i < 300 && ((BitmapDrawable) view.getDrawable()).getBitmap() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		return ((BitmapDrawable) view.getDrawable()).getBitmap();
	}

	@Test
	public void thumbnailLoadsSampledThenComesFromMemoryAndFlushesToDisk() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		File png = new File(context.getFilesDir(), "photo.png");
		ImageIO.write(new BufferedImage(400, 400, BufferedImage.TYPE_INT_RGB), "png", png);
		ImageCacheConfig config = new ImageCacheConfig(context, "thumbs");
		ImageLoader loader = new ImageLoader(context, 100);
		loader.addImageCache(null, config);
		loader.initialize();
		ImageView view = new ImageView(context);
		loader.loadImage(png.getPath(), view, false);
		Bitmap bitmap = shown(view);
		// Sampled down: the 400-pixel source comes out 100 pixels wide.
		assertEquals(100, bitmap.getWidth());
		loader.flushCache();
		File[] saved = config.cacheDir.listFiles();
		// The disk write may finish after flushCache returns, so the directory is polled too.
		for (int i = 0; i < 300 && saved.length == 0; i++, Thread.sleep(10))
			saved = config.cacheDir.listFiles();
		assertEquals(1, saved.length);
		ImageView again = new ImageView(context);
		ImageLoader second = new ImageLoader(context, 100);
		second.addImageCache(null, new ImageCacheConfig(context, "thumbs"));
		second.loadImage(png.getPath(), again, false);
		assertSame(bitmap, ((BitmapDrawable) again.getDrawable()).getBitmap());
	}
}
