/*
 * Shows a notice screen: it binds a close button and a text view, then posts a request to the API
 * endpoint and writes the returned notice text into the view. A success status fills the text, any
 * other status shows the server message as a toast, and a failed request goes only to the base
 * response handling.
 */
package com.zenleza.activity.home;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 类描述：广告页面
 */
public class NoticeActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivClose;//关闭按钮

	private TextView tvNotice;//公告信息


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice);

		// Views are bound before the request goes out, so tvNotice is already set when the success
		// callback writes to it.
		initializeView();
		loadDataFromServer();
		initializeData();
	}

	@Override
	protected void initializeView() {
		ivClose = ViewHolder.init(activity, R.id.ivClose);
		tvNotice = ViewHolder.init(activity,R.id.tvNotice);//公告信息

		ivClose.setOnClickListener(this);
	}

	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		postNotice();
	}

	@Override
	protected void initializeData() {
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivClose:
			finish();
			break;
			
		default:
			break;
		}
	}

	private void postNotice() {
		RequestParams params = new RequestParams();
		// With no stored token the request is sent with the request code alone, so the notice can
		// still be fetched without a login.
		if(StringUtil.isBlank(dataManager.getAccessToken())) {
			params.put("requestCode", "20009");
		} else {
			params.put("accessToken", dataManager.getAccessToken());
			params.put("requestCode", "20009");
		}

		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
								  byte[] responseBody) {
				super.onSuccess(statusCode, headers, responseBody);
				// The check reads the inherited statusCode, response and message fields rather
				// than the callback parameters, after super.onSuccess has run.
				if(this.statusCode.equals(Constants.SUCCEED)){

					JSONObject jO = JSON.parseObject(this.response
							.getString("data"));
					tvNotice.setText(jO.getString("forum"));
				}else{
					dataManager.showToast(this.message);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
								  byte[] responseBody, Throwable error) {
				super.onFailure(statusCode, headers, responseBody, error);

			}

		});
	}
}
