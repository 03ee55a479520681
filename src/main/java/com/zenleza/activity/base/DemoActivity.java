/*
 * Template screen built on BaseActivity. onCreate sets the layout, binds the common header with a
 * fixed title, then calls the empty view and data hooks. loadDataFromServer shows the loading view
 * and warns when there is no network. postLogin sends a form POST with request code 10002 through
 * ZnzHttpClient and shows the server message as a toast when the returned status is not
 * Constants.SUCCEED.
 */
package com.zenleza.activity.base;

import android.os.Bundle;
import android.view.View;

import com.zenleza.R;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.NetUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class DemoActivity extends BaseActivity implements View.OnClickListener {
	private static final String TAG = "RecommendUsActivity";

	// Activity任务启动(被创建时候调用)
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initializeNavigation, because the header lookups search
		// this layout.
		setContentView(R.layout.demo_activity);
		// 初始化控件
		initializeNavigation();
		initializeView();
		// 初始化数据
		initializeData();
	}

	/**
	 * 初始化标题
	 */
	@Override
	protected void initializeNavigation() {
		// super binds the header views first; setTitleName writes into nav_title, which would
		// still be null without that call.
		super.initializeNavigation();
		setTitleName("潮生活");
	}

	/**
	 *  初始化控件
	 */
	@Override
	protected void initializeView() {

    }

	/**
	 * 与服务器交互
	 */
	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		// The loading view stays visible even when no network is found, because nothing here hides
		// it again.
		showLoding();
		// 数据加载
		if (!NetUtil.isNetworkAvailable(activity)) {
            dataManager.showToast(R.string.NoSignalException);
        }
	}

	/**
	 * 初始化数据
	 */
	@Override
	protected void initializeData() {

	}

	/**
	 * 控件监听
	 */
	@Override
	public void onClick(View v) {
		// No view ids are handled yet, so every click falls through.
		switch (v.getId()) {
		}
	}

	private void postLogin() {
		// 访问网络
		RequestParams params = new RequestParams();
		params.put("requestCode", "10002");
		params.put("mobilePhone", dataManager.getAccessToken());
		params.put("code", dataManager.getAccessToken());
		// The response object receives activity so its callbacks can reach the screen that made
		// the request.
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
				new ZnzHttpResponse(activity) {
					@Override
					public void onSuccess(int status, Header[] headers,
										  byte[] responseBody) {
						// super.onSuccess runs first, and statusCode and message, members
						// inherited from ZnzHttpResponse, are read after it.
						super.onSuccess(status, headers, responseBody);
						if (statusCode.equals(Constants.SUCCEED)) {

						} else {
							dataManager.showToast(message);
						}
					}

					@Override
					public void onFailure(int status, Header[] headers,
										  byte[] responseBody, Throwable error) {
						super.onFailure(status, headers, responseBody, error);
					}
				});
	}
}
