/*
 * The request body is the file's raw bytes, not a multipart form, and only after a 200 is the same
 * file copied into the own picture slot; onPostExecute then reports the result on the main thread
 * as a broadcast or a toast.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.mobiledialer.star_phone.star_phone.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * ProfilePictureLoader.upload: POSTs the picture file to baseUrl + username with the user's
 * credentials (HTTP Basic); when the server answers 200 the file is kept as the own picture.
 */
final class UploadTask extends AsyncTask<Void, Void, Boolean> {
	final ProfilePictureLoader loader;
	final String url;
	final String username;
	final String password;
	final String path;

	UploadTask(ProfilePictureLoader loader, String baseUrl, String username, String password, String path) {
		this.loader = loader;
		// The username is appended as it is, so baseUrl must already end with the path separator.
		this.url = baseUrl + username;
		this.username = username;
		this.password = password;
		this.path = path;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			try {
				connection.setDoOutput(true);
				connection.setRequestMethod("POST");
				connection.setRequestProperty("Content-Type", "image/jpeg");
				connection.setRequestProperty("Authorization",
						"Basic " + Base64.encodeToString((username + ":" + password).getBytes("UTF-8"), Base64.NO_WRAP));
				// A file missing at path throws here, before any response, and ends in the
				// IOException branch.
				copy(new FileInputStream(path), connection.getOutputStream());
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
			} finally {
				// Runs whether the server answered 200, answered with another status, or the
				// request threw.
				connection.disconnect();
			}
			File own = ProfilePictureLoader.getProfilePictureFile(loader.context, null);
			// The profilepictures folder may not exist before the first upload.
			own.getParentFile().mkdirs();
			// The file at path is read a second time, so it must still be there once the upload
			// has finished.
			copy(new FileInputStream(path), new FileOutputStream(own));
			return true;
		} catch (IOException e) {
			Log.e("MobileDialer", "Profile picture upload failed " + e);
			return false;
		}
	}

	@Override
	protected void onPostExecute(Boolean uploaded) {
		if (uploaded) {
			// UploadCompleteReceiver handles this action and redraws the status tab picture.
			LocalBroadcastManager.getInstance(loader.context).sendBroadcast(new Intent("uploadComplete"));
		} else {
			Toast.makeText(loader.context, R.string.profile_picture_upload_failed, Toast.LENGTH_SHORT).show();
		}
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			// The loop reads 8192-byte chunks until read returns -1.
			for (int n; (n = in.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
		} finally {
			// Both streams are closed here even when reading or writing throws, so callers pass
			// ownership of them to copy.
			in.close();
			out.close();
		}
	}
}
