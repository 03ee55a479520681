package com.tencent.mm.sdk.openapi;

import android.content.Context;

/**
 * Stand-in for the WeChat SDK's factory (the SDK is served by no registry); see IWXAPIImpl.
 */
public class WXAPIFactory {

	/**
	 * Ignores both arguments, unlike WeChat's factory.
	 */
	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPIImpl();
	}

	/** Stand-in hook for tests: errCode answered to later pay requests (0 paid, -2 cancelled, the default). */
	public static void setPayAnswer(int errCode) {
		IWXAPIImpl.payAnswer = errCode;
	}
}
