package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.ims.ProfilePictureLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

// Downloads the user's own profile picture from the picture server into its local file.
final class ProPicUpdateTask implements Runnable {

	final DialerService service;

	ProPicUpdateTask(DialerService service) {
		this.service = service;
	}

	@Override
	public void run() {
		download(service, service.getUsername(), ProfilePictureLoader.getProfilePictureFile(service, null));
	}

	// The picture server keeps each picture under its number or group id; false when it has none.
	static boolean download(DialerService service, String name, File file) {
		String baseUrl = service.sipProvider.profilePictureBaseUrl;
		if (baseUrl.length() == 0 || file == null) {
			return false;
		}
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + name).openConnection();
			try {
				if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
					return false;
				}
				InputStream in = connection.getInputStream();
				file.getParentFile().mkdirs();
				OutputStream out = new FileOutputStream(file);
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0;) {
					out.write(buffer, 0, n);
				}
				out.close();
				return true;
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			return false;
		}
	}
}
