/*
 * Small TextView styling helpers and a loader for a font bundled in the assets.
 */
package com.zenleza.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.widget.TextView;

public class TextUtil {
	public static Typeface getTypeFace(Context mContext) {
		// Creates a new Typeface from the asset file on each call.
		return Typeface.createFromAsset(mContext.getAssets(), "fonts/DroidSansFallback.ttf");
	}
	
	public static void setMaxLine(TextView mTextView, int line) {
		mTextView.setMaxLines(line);
		// Text beyond the given number of lines is cut with an ellipsis at the end.
		mTextView.setEllipsize(TextUtils.TruncateAt.END);
	}
	
	public static void setShadow(TextView mTextView) {
		mTextView.setShadowLayer(3, 5, 3, Color.BLACK);
	}
}
