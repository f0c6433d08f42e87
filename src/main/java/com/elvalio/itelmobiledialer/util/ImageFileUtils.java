package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ImageFileUtils {

	// The camera's target file: "JPEG_yyyyMMdd_HHmmss_<random>.jpg" in the public Pictures folder.
	public static File createImageFile() throws IOException {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return File.createTempFile("JPEG_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + "_", ".jpg", dir);
	}

	// The IM address of a dialled number: digits only, "00" dropped, and a national number
	// (one leading 0) given the country code of our own numeric username, e.g. 01712345678 with
	// username 8801798765432 gives 8801712345678.
	public static String formatNumber(String number, String ownUsername) {
		String digits = number.replaceAll("\\D", "");
		if (digits.startsWith("00")) {
			return digits.substring(2);
		}
		if (digits.startsWith("0") && ownUsername.matches("\\d+") && ownUsername.length() >= digits.length()) {
			return ownUsername.substring(0, ownUsername.length() - digits.length() + 1) + digits.substring(1);
		}
		return digits;
	}

	private static NetworkInfo getActiveNetwork(Context context) {
		return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
	}

	public static boolean isNetworkAvailable(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected();
	}

	public static boolean isWifiConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConnected(Context context) {
		NetworkInfo info = getActiveNetwork(context);
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	// A call-through is a GSM call billed by the started minute: duration in seconds -> "N min".
	public static String formatCallThroughDuration(long duration) {
		return ((duration + 59) / 60) + " min";
	}

	// A VoIP call's duration in seconds as the call screen shows it: "mm:ss".
	public static String formatDuration(long duration) {
		return String.format("%02d:%02d", duration / 60, duration % 60);
	}
}
