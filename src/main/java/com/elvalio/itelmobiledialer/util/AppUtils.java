package com.elvalio.itelmobiledialer.util;

import android.content.Context;

public class AppUtils {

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

	public static int getLayoutMode(Context context) {
		// TODO(data)
		return 0;
	}
}
