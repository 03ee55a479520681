/*
 * Handles an async HTTP reply by decoding the body as UTF-8 text, parsing it as a JSON object and
 * copying its statusCode and message entries into public fields. Subclasses call super.onSuccess
 * first and then read statusCode, message, response and content. On failure the throwable is
 * stored and a short toast with the NoSignalException string is shown on the held activity.
 */
package com.zenleza.https;

import android.app.Activity;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.zenleza.R;

import org.apache.http.Header;

import java.io.UnsupportedEncodingException;

/**
 * 网络请求回调：解析返回的json，子类在super.onSuccess之后读取statusCode、message、response
 */
public class ZnzHttpResponse extends AsyncHttpResponseHandler {
	protected Activity activity;
	public String statusCode;
	public String message;
	public JSONObject response;
	public String content;
	public Throwable error;

	public ZnzHttpResponse(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(int status, Header[] headers, byte[] responseBody) {
		try {
			content = responseBody == null ? "" : new String(responseBody, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			content = "";
		}
		// When parsing gives null, an empty object takes its place, so the getString calls below
		// return null for missing keys instead of failing.
		response = JSON.parseObject(content);
		if (response == null) {
			response = new JSONObject();
		}
		statusCode = response.getString("statusCode");
		message = response.getString("message");
	}

	@Override
	public void onFailure(int status, Header[] headers, byte[] responseBody, Throwable error) {
		this.error = error;
		Toast.makeText(activity, R.string.NoSignalException, Toast.LENGTH_SHORT).show();
	}
}
