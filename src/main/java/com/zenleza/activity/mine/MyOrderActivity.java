/*
 * Shows one page-by-page list of the user's orders. The "tab" intent extra both titles the screen
 * and picks the server filter. Every onResume reloads page 1, and the base list's pull actions
 * call refreshOrLoadmore for later pages. Tapping an order opens its detail screen; if that screen
 * returns result 291, the order is dropped from the local list. Either of two broadcasts closes
 * the screen.
 */
package com.zenleza.activity.mine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.R;
import com.zenleza.activity.base.BaseListActivity;
import com.zenleza.adapter.MyOrderAdapter;
import com.zenleza.bean.OrderBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.NetUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyOrderActivity extends BaseListActivity<OrderBean> implements
		View.OnClickListener {
	private MyOrderAdapter mAdapter;
	/**
	 * payState holds the raw "tab" extra. position remembers the list row last tapped so the
	 * detail result can find its order.
	 */
	private String payState;
	private int position;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myorder);

		payState = getIntent().getStringExtra("tab");

		initializeNavigation();

		initializeView();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();

		// Any tab value other than the four listed gets the all-orders title, and
		// getOrderListFromServer sends no filter for it.
		if (payState.equals("need_paying")) {
			setTitleName("待付款");
		} else if (payState.equals("need_comment")) {
			setTitleName("已收货");
		} else if (payState.equals("need_ensure")) {
			setTitleName("待收货");
		} else if (payState.equals("need_send")) {
			setTitleName("待发货");
		} else {
			setTitleName("全部订单");
		}
	}

	@Override
	protected void initializeView() {
		super.initializeView();

		mAdapter = new MyOrderAdapter(activity, this);
		mAdapter.setmList(dataList);
		data_listview.setAdapter(mAdapter);
		
		//广播
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction("go_to_car");
		//注册广播        
		 registerReceiver(gotoCarCallback, myIntentFilter);
		 
		 IntentFilter myIntentFilter1 = new IntentFilter();
		 myIntentFilter1.addAction("pay_finish");
			//注册广播        
			 registerReceiver(payFinish, myIntentFilter1);
	}

	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		showLoding();
		// Page 1 with REFRESH makes the success handler clear dataList before adding the new page.
		currentPageIndex = 1;
		scrollState = STATE.REFRESH;
		getOrderListFromServer(currentPageIndex, Constants.PAGE_SIZE);

		gotoTop();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		super.onItemClick(parent, view, position, id);

		// List row positions are one higher than dataList indexes, so row 1 maps to
		// dataList.get(0).
		OrderBean order = dataList.get(position - 1);
		Intent intent = new Intent(this, MyOrderDetailActivity.class);
		intent.putExtra("orderId", order.getOrderId());
		intent.putExtra("payState", payState);
		this.position = position;
		startActivityForResult(intent, 0);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// The list reloads on every return, including after the detail screen closes.
		loadDataFromServer();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Removes the order opened from the row saved in onItemClick, so the list changes without
		// waiting for a reload.
		if (requestCode == 0 && resultCode == 291 ) {
			dataList.remove(position-1);
			mAdapter.setmList(dataList);
			mAdapter.notifyDataSetChanged();
			Log.d("MyOrderActivity", "onActivityResult了！");
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void getOrderListFromServer(final int index, final int size) {

		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("index", index + "");
		params.put("pageSize", size + "");
		
		// need_paying sends payState=0. need_send, need_ensure and need_comment send expressState
		// 0, 2 and 1. Any other tab sends no filter.
		if(payState.equals("need_paying")){
			params.put("payState", "0");
		}else {
			if (payState.equals("need_send")) {
				params.put("expressState", "0");
			}
			if(payState.equals("need_ensure")){
				params.put("expressState", "2");
			}
			if(payState.equals("need_comment")){
				params.put("expressState", "1");
			}
		}
		

		params.put("requestCode", "30002");
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
				new ZnzHttpResponse(activity) {

					@Override
					public void onSuccess(int status, Header[] headers,
							byte[] errorResponse) {
						super.onSuccess(status, headers, errorResponse);
						if (statusCode.equals(Constants.SUCCEED)) {
							hideLoding();
							// During load-more the new page is appended to the existing rows.
							if (scrollState == STATE.REFRESH) {
								dataList.clear();
							}
							JSONObject data = JSON.parseObject(response
									.getString("data"));
							dataList.addAll(JSON.parseArray(
									data.getString("objects"), OrderBean.class));
							mAdapter.notifyDataSetChanged();
							stopRefreshOrLoadmore();

							if (dataList.size() == 0) {
								showNoDate();
							} else {
								hideNoDate();
							}

							// Load-more stays enabled while the requested index is below pageSum.
							// For example, index 2 with pageSum 3 enables it, and index 3 disables
							// it.
							int count = Integer.parseInt(data
									.getString("pageSum"));
							if (index < count) {
								data_listview.setPullLoadEnable(true);

							} else {
								// 显示已加载全部数据
								data_listview.setPullLoadEnable(false);
							}

						} else {
							hideLoding();
							stopRefreshOrLoadmore();
							dataManager.showToast(message);
						}
					}
				});
	}
	
	
	
	BroadcastReceiver gotoCarCallback = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction(); 
			
			if(action.equals("go_to_car")){
				finish();
			}
			
		}
	};
	
	BroadcastReceiver payFinish = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			String action = intent.getAction(); 
			
			if(action.equals("pay_finish")){
				finish();
			}
			
		}
	};
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(gotoCarCallback);// 取消注册广播
		unregisterReceiver(payFinish);
	}


	@Override
	protected void refreshOrLoadmore(int currentPageIndex, STATE state) {
		super.refreshOrLoadmore(currentPageIndex, state);

		if (NetUtil.isNetworkAvailable(activity)) {
			getOrderListFromServer(currentPageIndex, Constants.PAGE_SIZE);
		} else {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

}
