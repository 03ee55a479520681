package com.zenleza.https;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

/**
 * 网络请求
 */
public class ZnzHttpClient {
	private static final String DEFAULT_SERVER = "https://203.0.113.10";
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		client.setTimeout(15 * 1000);
	}

	/**
	 * 把地址开头的默认服务器换成系统属性 zenleza.server 指定的服务器
	 */
	public static String url(String url) {
		if (url != null && url.startsWith(DEFAULT_SERVER)) {
			return System.getProperty("zenleza.server", DEFAULT_SERVER) + url.substring(DEFAULT_SERVER.length());
		}
		return url;
	}

	public static void post(Context context, String url, RequestParams params, ZnzHttpResponse responseHandler) {
		client.post(context, url(url), params, responseHandler);
	}
}
