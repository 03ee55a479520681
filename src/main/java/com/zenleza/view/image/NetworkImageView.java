/*
 * ImageView that loads a url through a supplied Volley ImageLoader and reports success or failure
 * to an optional callback. Each setImageUrl cancels the earlier request and records the new url,
 * and replies for any url but the latest are ignored, so an older image cannot replace a newer
 * one. The default image covers empty urls and null bitmaps; the error image is used only on
 * failure.
 */
package com.zenleza.view.image;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * 网络图片控件：通过 Volley ImageLoader 加载 url，加载结果回调 IHttpImageCallbak
 */
public class NetworkImageView extends ImageView {

	/** 回调状态：加载失败 */
	public static final int STATE_FAILURE = 0;
	/** 回调状态：加载成功 */
	public static final int STATE_SUCCESS = 1;

	private String mUrl;
	private int mDefaultImageId;
	private int mErrorImageId;
	private ImageLoader.ImageContainer mImageContainer;
	private IHttpImageCallbak mIHttpImageCallbak;

	public NetworkImageView(Context context) {
		super(context);
	}

	public NetworkImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setDefaultImageResId(int defaultImage) {
		mDefaultImageId = defaultImage;
	}

	public void setErrorImageResId(int errorImage) {
		mErrorImageId = errorImage;
	}

	public void setIHttpImageCallbak(IHttpImageCallbak callbak) {
		mIHttpImageCallbak = callbak;
	}

	public void setImageUrl(String url, ImageLoader imageLoader) {
		if (mImageContainer != null) {
			// Cancelling the earlier container stops it from delivering into this view.
			mImageContainer.cancelRequest();
			mImageContainer = null;
		}
		mUrl = url;
		if (TextUtils.isEmpty(url)) {
			setDefaultImageOrNull();
			return;
		}
		final String requestUrl = url;
		mImageContainer = imageLoader.get(url, new ImageLoader.ImageListener() {
			@Override
			public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
				// requestUrl is fixed per request while mUrl follows the latest call, so a late
				// reply for an older url is dropped.
				if (!requestUrl.equals(mUrl)) {
					return;
				}
				// Volley can reply at once with a null bitmap while the request is still pending;
				// that shows the default image, and the real bitmap arrives in a later call.
				if (response.getBitmap() != null) {
					setImageBitmap(response.getBitmap());
					if (mIHttpImageCallbak != null) {
						mIHttpImageCallbak.httpImageStatedChange(STATE_SUCCESS);
					}
				} else {
					setDefaultImageOrNull();
				}
			}

			@Override
			public void onErrorResponse(VolleyError error) {
				if (!requestUrl.equals(mUrl)) {
					return;
				}
				// An error id of 0 keeps whatever image is showing; the callback hears of the
				// failure either way.
				if (mErrorImageId != 0) {
					setImageResource(mErrorImageId);
				}
				if (mIHttpImageCallbak != null) {
					mIHttpImageCallbak.httpImageStatedChange(STATE_FAILURE);
				}
			}
		});
	}

	private void setDefaultImageOrNull() {
		// Resource id 0 means unset, so the image is cleared instead.
		if (mDefaultImageId != 0) {
			setImageResource(mDefaultImageId);
		} else {
			setImageBitmap(null);
		}
	}
}
