/*
 * Converts dp to whole pixels, rounding to nearest: 3dp at density 1.5 gives 4.5 + 0.5, truncated
 * to 5.
 */
package com.alrovio.rainbocam.widget;

import android.content.Context;

public class Util {

	/**
	 * dp转px
	 */
	public static int convertDpToPx(Context context, float dp) {
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}
}
