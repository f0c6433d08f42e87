/*
 * Reports whether the device runs API 8 or newer, by comparing SDK_INT.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.os.Build;

public class VersionUtils {

	// Environment.getExternalStoragePublicDirectory exists from API 8 (Froyo).
	public static boolean hasPublicStorageApi() {
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO;
	}
}
