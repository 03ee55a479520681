/*
 * Application class that exposes itself through a static instance and sets up the global
 * ImageLoader with its default configuration at startup. It also keeps a list of live activities:
 * BaseActivity adds each one on create and removes it on destroy, so clearActivity can finish all
 * of them at once. Image display options are built lazily and then shared.
 */
package com.zenleza;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.LinkedList;
import java.util.List;

/**
 * 应用入口：保存打开的Activity，初始化图片加载
 */
public class ZenleZaApplication extends Application {

	private static ZenleZaApplication instance;
	private List<Activity> activityList = new LinkedList<Activity>();
	private DisplayImageOptions displayImageOptions;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	public static ZenleZaApplication getInstance() {
		return instance;
	}

	public static Context getContextObject() {
		// Relies on onCreate having run, because instance is null until then.
		return instance.getApplicationContext();
	}

	/**
	 * 添加Activity
	 */
	public void addActivity(Activity activity) {
		activityList.add(activity);
	}

	/**
	 * 移除Activity
	 */
	public void removeActivity(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭所有Activity
	 */
	public void clearActivity() {
		// Loops over a copy, so finishing activities does not depend on activityList staying
		// unchanged during the loop.
		List<Activity> list = new LinkedList<Activity>(activityList);
		for (Activity activity : list) {
			activity.finish();
		}
		activityList.clear();
	}

	/**
	 * 图片显示配置（内存、磁盘缓存）
	 */
	public DisplayImageOptions getDisplayImageOptions() {
		// Built on the first call and reused afterwards; images are cached both in memory and on
		// disk.
		if (displayImageOptions == null) {
			displayImageOptions = new DisplayImageOptions.Builder()
					.cacheInMemory(true)
					.cacheOnDisk(true)
					.build();
		}
		return displayImageOptions;
	}
}
