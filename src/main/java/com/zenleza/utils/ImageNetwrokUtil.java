/*
 * Loads a url into an ImageView through the Universal Image Loader singleton, keeping one shared
 * instance whose activity is replaced on each getInstance call.
 */
package com.zenleza.utils;

import android.app.Activity;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenleza.ZenleZaApplication;

/**
 * 网络图片加载
 */
public class ImageNetwrokUtil {
	private static ImageNetwrokUtil instance;
	private Activity activity;

	private ImageNetwrokUtil(Activity activity) {
		this.activity = activity;
	}

	public static ImageNetwrokUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new ImageNetwrokUtil(activity);
		}
		instance.activity = activity;
		return instance;
	}

	/**
	 * 加载网络图片
	 * @param cache true：使用应用的缓存配置（内存、磁盘缓存）；false：不缓存
	 */
	public void setBitmap(String url, ImageView imageView, boolean cache) {
		// With cache the app-wide options from the application object apply; otherwise a freshly
		// built default options object is used, which caches neither in memory nor on disk.
		DisplayImageOptions options = cache ? ZenleZaApplication.getInstance().getDisplayImageOptions()
				: new DisplayImageOptions.Builder().build();
		ImageLoader.getInstance().displayImage(url, imageView, options);
	}
}
