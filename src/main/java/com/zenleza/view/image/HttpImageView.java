/*
 * Extends NetworkImageView to load an image URL through a Volley ImageLoader built on VolleyUtil's
 * request queue and an HttpImageCache instance, with settable placeholder and error image resource
 * ids and an optional load-state callback.
 */
package com.zenleza.view.image;

import android.content.Context;
import android.util.AttributeSet;

import com.android.volley.toolbox.ImageLoader;
import com.zenleza.https.VolleyUtil;

/**
 * 描述   ：  自定义图片显示控件
 */
public class HttpImageView extends NetworkImageView {

    private static final String TAG = "HttpImageView";
    /**
     * 缺省显示的图片
     */
    private int default_image = 0;
    /**
     * 当错误的时候显示的图像
     */
    private int error_image = 0;

    private ImageLoader mImageLoader;

    private Context context;

    public HttpImageView(Context context) {
        super(context);
        initialize(context);
    }

    public HttpImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context);
    }

    /**
     * 初始化布局+设置默认显示与错误图片
     * @param context
     */
    private void initialize(Context context) {
        this.context=context;
        // Runs during construction, so both ids are 0 here; later setDefault_image or
        // setError_image calls pass their ids on.
        setDefaultImageResId(default_image);
        setErrorImageResId(error_image);
    }
    
    /**
     * 加载http图片
     * @param url_image
     */
    public void loadHttpImage(String url_image) {
        // A new ImageLoader is created on every call, using the context kept at construction.
        mImageLoader=new ImageLoader(VolleyUtil.getHttpImageViewQueue(context), HttpImageCache.newInstance());
        setImageUrl(url_image,mImageLoader);
    }

    /**
     * 加载http图片，并设置加载回调接口，用于设置加载完成以后的操作
     * @param url_image
     * @param mIHttpImageCallbak
     */
    public void loadHttpImage(String url_image,IHttpImageCallbak mIHttpImageCallbak) {
        // The callback is set before loading starts so it is in place for the load's state
        // changes.
        setIHttpImageCallbak(mIHttpImageCallbak);
        loadHttpImage(url_image);
    }
    
    /**
     * Stores the id and passes it on to NetworkImageView, since initialize has already run with 0.
     */
    public void setDefault_image(int default_image) {
        this.default_image = default_image;
        setDefaultImageResId(default_image);
    }

    public void setError_image(int error_image) {
        this.error_image = error_image;
        setErrorImageResId(error_image);
    }
}
