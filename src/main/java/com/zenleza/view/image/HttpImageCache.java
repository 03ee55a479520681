/*
 * Memory cache for Volley's ImageLoader, backed by an LruCache keyed by url and sized in bytes.
 */
package com.zenleza.view.image;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * 图片内存缓存（LruCache，按字节计算大小）
 */
public class HttpImageCache implements ImageLoader.ImageCache {

	private LruCache<String, Bitmap> mCache;

	private HttpImageCache() {
		// The budget is one eighth of the max heap, e.g. 32 MB of a 256 MB heap; sizeOf counts row
		// bytes times height, so eviction follows bitmap memory rather than entry count.
		int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
		mCache = new LruCache<String, Bitmap>(maxSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
	}

	public static HttpImageCache newInstance() {
		return new HttpImageCache();
	}

	@Override
	public Bitmap getBitmap(String url) {
		return mCache.get(url);
	}

	@Override
	public void putBitmap(String url, Bitmap bitmap) {
		mCache.put(url, bitmap);
	}
}
