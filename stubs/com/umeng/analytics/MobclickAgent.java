package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (the SDK is served by no registry): records nothing.
 */
public class MobclickAgent {

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
