/*
 * Sends POST requests through one shared asynchronous client with a 15-second timeout. Before each
 * request, any URL that starts with the default server is rewritten to the server named by a
 * system property. The client overrides request creation so every request gets a fresh
 * HttpContext.
 */
package com.zenleza.https;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpRequest;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.ResponseHandlerInterface;

import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

/**
 * 网络请求
 */
public class ZnzHttpClient {
	private static final String DEFAULT_SERVER = "https://203.0.113.10";
	private static AsyncHttpClient client = new AsyncHttpClient() {
		/** 每个请求用自己的 HttpContext：共用一个时，并发的请求会读到别的请求已释放的连接 */
		@Override
		protected AsyncHttpRequest newAsyncHttpRequest(DefaultHttpClient client, HttpContext httpContext, HttpUriRequest uriRequest,
				String contentType, ResponseHandlerInterface responseHandler, Context context) {
			return super.newAsyncHttpRequest(client, new BasicHttpContext(), uriRequest, contentType, responseHandler, context);
		}
	};

	static {
		// The timeout is given in milliseconds: 15 * 1000 is 15 seconds.
		client.setTimeout(15 * 1000);
	}

	/**
	 * 把地址开头的默认服务器换成系统属性 zenleza.server 指定的服务器
	 */
	public static String url(String url) {
		if (url != null && url.startsWith(DEFAULT_SERVER)) {
			// Only the server prefix is swapped and the path is kept. With the property set to
			// another host, default server + "/api/x" becomes that host + "/api/x"; with the
			// property unset, the URL comes back unchanged.
			return System.getProperty("zenleza.server", DEFAULT_SERVER) + url.substring(DEFAULT_SERVER.length());
		}
		// A null URL, or one for any other host, is returned as given.
		return url;
	}

	public static void post(Context context, String url, RequestParams params, ZnzHttpResponse responseHandler) {
		// Every post passes through url(), so the server override applies to all requests sent
		// here.
		client.post(context, url(url), params, responseHandler);
	}
}
