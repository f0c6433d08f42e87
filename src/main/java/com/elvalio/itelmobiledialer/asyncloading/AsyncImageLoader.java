/*
 * Fetches a number's picture over HTTP from the SIP provider's profile picture base URL with the
 * number appended, then decodes it downsampled toward 64 dp. prepare must follow addImageCache,
 * since initialize reads the config that call sets.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Loads profile pictures by number from the profile picture server.
 */
public class AsyncImageLoader extends ImageLoader {

	public AsyncImageLoader(Context context) {
		super(context, ImageUtils.dpToPx(64, context));
	}

	public void prepare() {
		initialize();
	}

	@Override
	Bitmap fetchBitmap(String number) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(SIPProvider.getInstance().profilePictureBaseUrl + number).openConnection();
			try {
				// A non-200 status or an IOException gives null, which getBitmap treats as a
				// failed load and does not cache.
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				// read returns -1 at end of stream, and the loop stops on any value that is not
				// positive.
				for (int n; (n = in.read(buffer)) > 0;)
					data.write(buffer, 0, n);
				return decodeSampled(null, data.toByteArray(), imageSize);
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
