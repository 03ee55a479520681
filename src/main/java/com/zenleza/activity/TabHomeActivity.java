/*
 * Hosts five tab screens in one window. Each tab's activity is started through the
 * LocalActivityManager, and its decor view is placed in the tabcontent frame. A RadioGroup picks
 * the tab. A broadcast receiver can switch to the cart or home tab by checking the matching radio
 * button, which then fires onCheckedChanged. The home tab is shown on create, before any radio
 * event.
 */
package com.zenleza.activity;

import android.app.ActivityGroup;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.widget.RadioGroup;
import android.widget.FrameLayout;

import com.zenleza.R;
import com.zenleza.activity.category.CategoryActivity;
import com.zenleza.activity.express.ExpressActivity;
import com.zenleza.activity.home.HomeActivity;
import com.zenleza.activity.mine.MineActivity;
import com.zenleza.activity.shoppingcar.ShoppingCarActivity;
import com.zenleza.common.Constants;

/***********************************
 * 主界面：首页、分类、购物车、快递柜、我的
 ***********************************/
public class TabHomeActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener {
	private FrameLayout tabContent;
	private RadioGroup rg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_tab);
		tabContent = (FrameLayout) findViewById(android.R.id.tabcontent);
		showTab(R.string.tab_one, HomeActivity.class);
		rg = (RadioGroup) findViewById(R.id.rg);
		rg.setOnCheckedChangeListener(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Constants.GO_TO_CAR);
		filter.addAction(Constants.GO_TO_MAIN);
		// Registered here and unregistered in onDestroy, so the receiver only lives as long as
		// this screen.
		registerReceiver(receiver, filter);
	}

	/**
	 * 在内容区显示一个标签页的界面
	 */
	private void showTab(int tag, Class<?> cls) {
		// Clearing the frame first keeps exactly one tab view on screen. The tab's string serves
		// as the id under which LocalActivityManager tracks that tab's activity.
		tabContent.removeAllViews();
		tabContent.addView(getLocalActivityManager().startActivity(getString(tag), new Intent(this, cls))
				.getDecorView());
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rbOne:
			showTab(R.string.tab_one, HomeActivity.class);
			break;
		case R.id.rbTwo:
			showTab(R.string.tab_two, CategoryActivity.class);
			break;
		case R.id.rbThree:
			showTab(R.string.tab_three, ShoppingCarActivity.class);
			break;
		case R.id.rbFour:
			showTab(R.string.tab_four, ExpressActivity.class);
			break;
		case R.id.rbFive:
			showTab(R.string.tab_five, MineActivity.class);
			break;
		}
	}

	/**
	 * 商品详情跳转购物车、秒杀详情跳回首页
	 */
	private BroadcastReceiver receiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Given the filter, any other action is GO_TO_MAIN. check fires onCheckedChanged only
			// when the selection actually changes.
			if (Constants.GO_TO_CAR.equals(intent.getAction())) {
				rg.check(R.id.rbThree);
			} else {
				rg.check(R.id.rbOne);
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(receiver);
	}
}
