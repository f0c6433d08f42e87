package com.elvalio.itelmobiledialer.util;

import android.content.SharedPreferences;

public class NumberFormatter {

	public static String format(String number, SharedPreferences prefs) {
		// TODO(data)
		return number;
	}
}
