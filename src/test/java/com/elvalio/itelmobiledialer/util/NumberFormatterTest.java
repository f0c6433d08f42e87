/*
 * Checks that NumberFormatter.format reads the "access" entry of the "MobileDialer" preferences.
 * With no entry the number is dialled as is; with one, the access number comes first, then a comma
 * pause, then the number.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NumberFormatterTest {

	@Test
	public void callThroughDialsTheAccessNumberFirst() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE);
		assertEquals("441234567", NumberFormatter.format("441234567", prefs));
		// commit writes the value synchronously, so the next format call already sees it.
		prefs.edit().putString("access", "0209876").commit();
		assertEquals("0209876,441234567", NumberFormatter.format("441234567", prefs));
	}
}
