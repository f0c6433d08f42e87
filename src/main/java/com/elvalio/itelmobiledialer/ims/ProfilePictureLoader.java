package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import java.io.File;

/**
 * Stand-in: profile pictures (own and contacts'), their local files, decoding and upload to the
 * picture server. Not built yet.
 */
public class ProfilePictureLoader {

	public ProfilePictureLoader(Context context) {
		// TODO(imtabs)
	}

	/**
	 * The local picture file of a number; a null number means the user's own picture.
	 */
	public static File getProfilePictureFile(Context context, String number) {
		// TODO(imtabs)
		return null;
	}

	public static Bitmap decodeBitmap(String path, int height, int width) {
		// TODO(imtabs)
		return null;
	}

	public static Bitmap loadBitmap(Context context, String number, int width, int height) {
		// TODO(imtabs)
		return null;
	}

	public void upload(String baseUrl, ImageView target, String username, String password, String path) {
		// TODO(imtabs)
	}
}
