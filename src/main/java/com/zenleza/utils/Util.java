/*
 * Converts dp to pixels with the context density, rounding to nearest, so 3 dp at density 1.5
 * gives 5.
 */
package com.zenleza.utils;

import android.content.Context;

public class Util {
	/**
	 * dp转px
	 */
	public static int dip2px(Context context, int dp) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dp * scale + 0.5f);
	}
}
