/*
 * Wraps one private SharedPreferences file to store and read string and boolean values. It also
 * reads the access token, clears all data, shows short toasts and returns to the home tab.
 * getInstance keeps a single lazily created instance bound to the application context, which
 * outlives any activity passed in.
 */
package com.zenleza.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.zenleza.activity.TabHomeActivity;
import com.zenleza.utils.SharePreferenceUtil;

/**
 * 数据管理：本地缓存数据、提示
 */
public class DataManager {
	private static final String PREFS_NAME = "zenleza";
	private static DataManager instance;
	private Context context;
	private SharedPreferences sp;

	/**
	 * Private, so getInstance is the only way to obtain an instance.
	 */
	private DataManager(Context context) {
		this.context = context;
		sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	public static DataManager getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context stops the static instance from holding on to a
			// short-lived activity.
			instance = new DataManager(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * 用户访问授权码
	 */
	public String getAccessToken() {
		return readTempData(Constants.ACCESS_TOKEN);
	}

	public void saveTempData(String key, String value) {
		// commit writes synchronously and returns only after the value is stored.
		sp.edit().putString(key, value).commit();
	}

	/**
	 * 没有保存时返回""
	 */
	public String readTempData(String key) {
		// A key that was never saved reads as an empty string.
		return sp.getString(key, "");
	}

	public void saveBooleanTempData(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean readBooleanTempData(String key) {
		// A key that was never saved reads as false.
		return sp.getBoolean(key, false);
	}

	public void showToast(String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 回到首页
	 */
	public void gotoMain(Activity activity) {
		Intent intent = new Intent(activity, TabHomeActivity.class);
		// CLEAR_TOP finishes any activities above an existing home instance, and the calling
		// activity is then finished too.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(intent);
		activity.finish();
	}

	/**
	 * 清除本地数据
	 */
	public void clearData() {
		// Removes every key in this preference file, the access token included.
		sp.edit().clear().commit();
	}

	public void setNoAddress(boolean noAddress) {
		// Delegates to SharePreferenceUtil, passing the same preference file name used by this
		// class.
		new SharePreferenceUtil(context, PREFS_NAME).setNoAddress(noAddress);
	}
}
