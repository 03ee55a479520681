/*
 * Common base for the app's screens. onCreate hides the title bar, gets the DataManager,
 * initialises Screen, registers with the application's activity list and reports app start to the
 * push agent. onDestroy unregisters the activity, and onResume and onPause report to the analytics
 * agent. Subclasses set their layout and then call initializeView and initializeData, calling
 * initializeNavigation first when the layout has the shared title bar. The loading and no-data
 * helpers need the views bound by initializeNavigation.
 */
package com.zenleza.activity.base;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenleza.ZenleZaApplication;
import com.zenleza.R;
import com.zenleza.common.DataManager;
import com.zenleza.utils.Screen;
import com.zenleza.utils.ViewHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * 基类Activity
 */
public abstract class BaseActivity extends Activity {
	protected Context context;
	protected Activity activity;
	protected TextView nav_right_tv;
	protected LinearLayout nav_left;
	protected LinearLayout llLoding;
	protected LinearLayout llNoData;
	protected TextView nav_title;
	protected TextView tv_Left;
	protected LinearLayout nav_right;
	protected LinearLayout llCommonRemind;
	protected DataManager dataManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must run before setContentView, which is why it comes ahead of the
		// subclass's layout call.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		dataManager = DataManager.getInstance(this);
		Screen.initScreen(this);
		context = this;
		activity = this;
		((ZenleZaApplication)getApplication()).addActivity(this);
		PushAgent.getInstance(context).onAppStart();
	}

	/**
	 * 初始化标题控件
	 */
	protected void initializeNavigation() {
		// Needs the subclass layout already set. The left button finishes the activity, and the
		// right button starts hidden.
		tv_Left = (TextView) ViewHolder.init(this, R.id.tv_Left);// 标题左边按钮：显示文本
		nav_left = (LinearLayout) ViewHolder.init(this, R.id.nav_left);// 标题左边按钮：显示图标
		nav_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		nav_title = (TextView) ViewHolder.init(this, R.id.nav_title);// 标题文本
		nav_right = (LinearLayout) ViewHolder.init(this, R.id.nav_right);// 标题右边按钮：显示图标
		llLoding = (LinearLayout) ViewHolder.init(this, R.id.llLoding);
		llNoData = (LinearLayout) ViewHolder.init(this, R.id.llNoData);
		nav_right_tv = (TextView) ViewHolder.init(this, R.id.nav_right_tv);// 标题右边按钮：显示文本
		llCommonRemind = (LinearLayout) ViewHolder.init(this, R.id.llCommonRemind);//通用刷新界面
		nav_right.setVisibility(View.GONE);
	}

	/**
	 * 设置标题文字
	 */
	protected void setTitleName(String name) {
		nav_title.setText(name);
	}

	/**
	 * 初始化界面
	 */
	protected abstract void initializeView();

	/**
	 * 初始化数据
	 */
	protected abstract void initializeData();

	/**
	 * 从服务器加载数据
	 */
	protected void loadDataFromServer() {
	}

	/**
	 * 显示加载中
	 */
	protected void showLoding() {
		llCommonRemind.setVisibility(View.VISIBLE);
		llLoding.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏加载中
	 */
	protected void hideLoding() {
		// Loading and no-data share llCommonRemind, so hiding either one hides the container even
		// while the other panel is still marked visible.
		llLoding.setVisibility(View.GONE);
		llCommonRemind.setVisibility(View.GONE);
	}

	/**
	 * 显示暂无数据
	 */
	protected void showNoDate() {
		llCommonRemind.setVisibility(View.VISIBLE);
		llNoData.setVisibility(View.VISIBLE);
	}

	/**
	 * 隐藏暂无数据
	 */
	protected void hideNoDate() {
		llNoData.setVisibility(View.GONE);
		llCommonRemind.setVisibility(View.GONE);
	}

	/**
	 * 跳转界面
	 */
	protected void gotoActivity(Class<?> cls) {
		Intent intent = new Intent(this, cls);
		startActivity(intent);
	}

	/**
	 * 带参数跳转界面
	 */
	protected void gotoActivity(Class<?> cls, Bundle bundle) {
		Intent intent = new Intent(this, cls);
		// Every entry of the bundle is added to the intent as extras.
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 销毁Activity时候调此方法
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		((ZenleZaApplication)getApplication()).removeActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
