/*
 * Lazily creates one Volley request queue on the first call and returns that same queue on every
 * later call. The queue is built from the application context, so no activity is retained.
 */
package com.zenleza.https;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Volley请求队列
 */
public class VolleyUtil {
	private static RequestQueue httpImageViewQueue;

	public static RequestQueue getHttpImageViewQueue(Context context) {
		if (httpImageViewQueue == null) {
			httpImageViewQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		return httpImageViewQueue;
	}
}
