/*
 * Converts dp to pixels by display density, rounded, so 64 dp at density 2.0 gives 128.
 */
package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

public class ImageUtils {

	public static int dpToPx(float dp, Context context) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
