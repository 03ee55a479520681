/*
 * Converts dp to pixels with the system display density, truncating any fraction, so 3 dp at
 * density 1.5 gives 4.
 */
package com.zenleza.utils;

import android.content.res.Resources;
import android.util.TypedValue;

public class DipUtil {
	/**
	 * dp转px
	 */
	public static int dipToPixels(int dip) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				Resources.getSystem().getDisplayMetrics());
	}
}
