package com.elvalio.itelmobiledialer.util;

import android.content.SharedPreferences;

public class NumberFormatter {

	// A call-through dials the access number stored by the service (pref "access"), then after a
	// pause (",") the wanted number. Without an access number the number is dialled as it is.
	public static String format(String number, SharedPreferences prefs) {
		String access = prefs.getString("access", "");
		return access.length() == 0 ? number : access + "," + number;
	}
}
