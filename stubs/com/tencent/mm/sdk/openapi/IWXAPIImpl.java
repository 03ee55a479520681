package com.tencent.mm.sdk.openapi;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * Stand-in for WeChat (the SDK is served by no registry). It never completes a real payment:
 * sendReq(PayReq) records the request and answers the handler of the last handleIntent, on the main
 * thread, with errCode WXAPIFactory.setPayAnswer's value (default -2, user cancelled = unpaid).
 * The public static fields let tests observe what the app did.
 */
public class IWXAPIImpl implements IWXAPI {

	/** app id given to the last registerApp */
	public static String registeredAppId;
	/** the last request sent */
	public static BaseReq lastReq;
	static int payAnswer = -2;
	private static IWXAPIEventHandler eventHandler;

	@Override
	public boolean registerApp(String appId) {
		registeredAppId = appId;
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		lastReq = req;
		if (req instanceof PayReq) {
			final IWXAPIEventHandler handler = eventHandler;
			final BaseResp resp = new BaseResp();
			resp.errCode = payAnswer;
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					if (handler != null) {
						handler.onResp(resp);
					}
				}
			});
		}
		return true;
	}

	@Override
	public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
		// Only stores the handler; WeChat's SDK reads the intent's response and calls the handler
		// then.
		eventHandler = handler;
		return true;
	}
}
