/*
 * Holds an activity; getInstance builds a new instance on each call instead of sharing one.
 */
package com.zenleza.utils;

import android.app.Activity;

/**
 * 广播工具类
 */
public class BroadcastUtil {
	private Activity activity;

	private BroadcastUtil(Activity activity) {
		this.activity = activity;
	}

	public static BroadcastUtil getInstance(Activity activity) {
		return new BroadcastUtil(activity);
	}
}
