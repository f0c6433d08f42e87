package com.elvalio.itelmobiledialer.afilechooser;

import android.content.Context;
import android.net.Uri;

public class FilePathResolver {

	public static String getPath(Context context, Uri uri) {
		// TODO(data)
		return null;
	}

	// A path is local unless it is a web URL.
	public static boolean isLocal(String path) {
		return path != null && !path.startsWith("http://") && !path.startsWith("https://");
	}
}
