package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseResp (the SDK is served by no registry).
 * errCode: 0 success, -2 user cancelled.
 */
public class BaseResp {
	public int errCode;
}
