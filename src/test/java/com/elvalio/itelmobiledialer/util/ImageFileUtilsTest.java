/*
 * Exercises ImageFileUtils' static helpers under Robolectric: turning a dialled number into an IM
 * address, two duration formats, and three network checks. The network checks read the
 * ConnectivityManager's active network, which the shadow sets directly.
 */
package com.elvalio.itelmobiledialer.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class ImageFileUtilsTest {

	@Test
	public void formatNumberMakesTheImAddress() {
		// The own number is the second argument. A number with a leading 0 gets the prefix 880,
		// which the own number begins with: "01712345678" becomes "8801712345678".
		assertEquals("8801712345678", ImageFileUtils.formatNumber("01712345678", "8801798765432"));
		// A "00" prefix is dropped along with spaces and hyphens, leaving only digits.
		assertEquals("441234567", ImageFileUtils.formatNumber("00 44-1234567", "8801798765432"));
		assertEquals("441234567", ImageFileUtils.formatNumber("+44 1234567", "8801798765432"));
		// When the own number is not a phone number, the dialled number is returned unchanged.
		assertEquals("01712345678", ImageFileUtils.formatNumber("01712345678", "alice"));
		// A number that is already international is not prefixed a second time.
		assertEquals("8801712345678", ImageFileUtils.formatNumber("8801712345678", "8801798765432"));
	}

	@Test
	public void durationsOfVoipAndCallThroughRows() {
		// formatDuration takes seconds and gives mm:ss, so 125 s is 2 min 5 s and becomes "02:05".
		assertEquals("00:00", ImageFileUtils.formatDuration(0));
		assertEquals("02:05", ImageFileUtils.formatDuration(125));
		// Call-through rows count started minutes, rounding up: 60 s is 1 min, 121 s is 3 min, and
		// 0 s stays "0 min".
		assertEquals("0 min", ImageFileUtils.formatCallThroughDuration(0));
		assertEquals("1 min", ImageFileUtils.formatCallThroughDuration(60));
		assertEquals("3 min", ImageFileUtils.formatCallThroughDuration(121));
	}

	@Test
	public void networkStateFollowsTheActiveNetwork() {
		Context context = RuntimeEnvironment.getApplication();
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Makes a connected Wi-Fi network the active one, so the Wi-Fi check is true and the
		// mobile check is false.
		shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(ImageFileUtils.isNetworkAvailable(context) && ImageFileUtils.isWifiConnected(context));
		assertFalse(ImageFileUtils.isMobileConnected(context));
		// With no active network, the availability and Wi-Fi checks must both be false.
		shadowOf(manager).setActiveNetworkInfo(null);
		assertFalse(ImageFileUtils.isNetworkAvailable(context) || ImageFileUtils.isWifiConnected(context));
	}
}
