/*
 * Small helpers for joining strings and reading the screen size class.
 */
package com.elvalio.itelmobiledialer.util;

import android.content.Context;
import android.content.res.Configuration;

public class AppUtils {

	/**
	 * The separator goes only between parts: join(", ", {"a","b","c"}) gives "a, b, c", and an
	 * empty array gives "".
	 */
	public static String join(String separator, String[] parts) {
		StringBuilder builder = new StringBuilder();
		for (int i = 0; i < parts.length; i++) {
			if (i > 0) {
				builder.append(separator);
			}
			builder.append(parts[i]);
		}
		return builder.toString();
	}

	// The screen size class (Configuration.SCREENLAYOUT_SIZE_SMALL .. _XLARGE).
	public static int getLayoutMode(Context context) {
		// The mask keeps only the size bits of screenLayout.
		return context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
}
