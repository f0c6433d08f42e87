package com.elvalio.itelmobiledialer.util;

import android.content.Context;

import java.io.File;
import java.io.IOException;

public class ImageFileUtils {

	public static File createImageFile() throws IOException {
		// TODO(data)
		return null;
	}

	public static String formatNumber(String number, String ownUsername) {
		// TODO(data)
		return number;
	}

	public static boolean isNetworkAvailable(Context context) {
		// TODO(data)
		return false;
	}

	public static boolean isWifiConnected(Context context) {
		// TODO(data)
		return false;
	}

	public static boolean isMobileConnected(Context context) {
		// TODO(data)
		return false;
	}

	public static String formatCallThroughDuration(long duration) {
		// TODO(data)
		return "";
	}

	public static String formatDuration(long duration) {
		// TODO(data)
		return "";
	}
}
