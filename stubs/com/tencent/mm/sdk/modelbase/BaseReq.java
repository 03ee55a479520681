package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's BaseReq (the SDK is served by no registry): base of requests sent to WeChat.
 */
public class BaseReq {
}
