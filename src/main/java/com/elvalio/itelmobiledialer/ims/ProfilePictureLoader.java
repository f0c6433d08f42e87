package com.elvalio.itelmobiledialer.ims;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.elvalio.itelmobiledialer.util.ContactUtils;

import java.io.File;

/**
 * Profile pictures: the files kept on this device, their decoding, and the upload of the own
 * picture to the picture server.
 */
public class ProfilePictureLoader {
	final Context context;

	public ProfilePictureLoader(Context context) {
		this.context = context;
	}

	/**
	 * The local picture file of a number; a null number means the user's own picture.
	 */
	public static File getProfilePictureFile(Context context, String number) {
		return new File(new File(context.getFilesDir(), "profilepictures"), (number == null ? "own" : number) + ".jpg");
	}

	// Halves while both sides stay at least height x width; sizes of 0 (a view not laid out yet)
	// decode at full size. null when there is no such file or it is no image.
	public static Bitmap decodeBitmap(String path, int height, int width) {
		if (!new File(path).exists()) {
			return null;
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		options.inSampleSize = 1;
		while (height > 0 && width > 0 && options.outHeight / (options.inSampleSize * 2) >= height
				&& options.outWidth / (options.inSampleSize * 2) >= width) {
			options.inSampleSize *= 2;
		}
		options.inJustDecodeBounds = false;
		return BitmapFactory.decodeFile(path, options);
	}

	// The number's picture kept on this device, else its phone-book photo.
	public static Bitmap loadBitmap(Context context, String number, int width, int height) {
		Bitmap bitmap = decodeBitmap(getProfilePictureFile(context, number).getPath(), height, width);
		return bitmap != null ? bitmap : ContactUtils.getContactPhoto(context, number);
	}

	/**
	 * Sends the picture at path as the user's picture (baseUrl + username) off the main thread. Once
	 * the server has it, it becomes the own picture file and "uploadComplete" is broadcast, which
	 * brings it into the views that show it (target among them).
	 */
	public void upload(String baseUrl, ImageView target, String username, String password, String path) {
		new UploadTask(this, baseUrl, username, password, path).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}
}
