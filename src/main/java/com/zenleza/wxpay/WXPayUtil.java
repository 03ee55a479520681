/*
 * Pays an order through WeChat. pay asks the shop server for the order's payment parameters,
 * sendPayReq turns them into a PayReq for the WeChat SDK, and onResp reacts to the SDK's answer.
 * The instance keeps the activity for its whole life and uses it for the request, the SDK, the
 * broadcast and the final finish.
 */
package com.zenleza.wxpay;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.common.Constants;
import com.zenleza.common.DataManager;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.loopj.android.http.RequestParams;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.apache.http.Header;

/**
 * 微信支付：向服务器获取支付参数(30006)，再调起微信支付；支付结束后关闭当前界面
 */
public class WXPayUtil implements IWXAPIEventHandler {

	private Activity activity;
	private DataManager dataManager;
	private IWXAPI api;

	public WXPayUtil(Activity activity) {
		this.activity = activity;
		this.dataManager = DataManager.getInstance(activity);
	}

	/**
	 * 接口：获取订单的微信支付参数(30006)
	 */
	public void pay(String orderId) {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("orderId", orderId);
		params.put("requestCode", "30006");
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				super.onSuccess(status, headers, bytes);
				// statusCode, message and response are inherited from ZnzHttpResponse and are read
				// only after super.onSuccess has handled the bytes.
				if (statusCode.equals(Constants.SUCCEED)) {
					JSONObject data = JSON.parseObject(response.getString("data"));
					sendPayReq(data);
				} else {
					dataManager.showToast(message);
				}
			}
		});
	}

	/**
	 * Each PayReq field is copied from the data key with the same name; fastjson's getString gives
	 * null for a missing key.
	 */
	private void sendPayReq(JSONObject data) {
		PayReq req = new PayReq();
		req.appId = data.getString("appId");
		req.partnerId = data.getString("partnerId");
		req.prepayId = data.getString("prepayId");
		req.nonceStr = data.getString("nonceStr");
		req.timeStamp = data.getString("timeStamp");
		req.packageValue = data.getString("packageValue");
		req.sign = data.getString("sign");
		api = WXAPIFactory.createWXAPI(activity, Constants.WX_APP_ID);
		api.registerApp(Constants.WX_APP_ID);
		api.handleIntent(activity.getIntent(), this);
		api.sendReq(req);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	/**
	 * 微信支付结果：0为支付成功
	 */
	@Override
	public void onResp(BaseResp resp) {
		// Any other code, such as the -2 the tests use, only shows the continue-later toast; the
		// order stays unpaid.
		if (resp.errCode == 0) {
			dataManager.showToast("支付成功");
			activity.sendBroadcast(new Intent(Constants.PAY_FINISH));
		} else {
			dataManager.showToast("支付未完成，可在我的订单中继续支付");
		}
		// The screen closes on both outcomes; after a success the PAY_FINISH broadcast has already
		// gone out, and in the tests the order list finishes on it.
		activity.finish();
	}
}
