/*
 * Shows product-detail images in a list. Each element is an image URL string, handed to the shared
 * image loader with the application's display options.
 */
package com.zenleza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenleza.R;
import com.zenleza.ZenleZaApplication;

import java.util.ArrayList;

/**
 * 商品详情图片列表
 */
public class ProductImageAdapter extends Adapter {

	public ProductImageAdapter(Activity activity) {
		// Starts with an empty list, so the adapter can be attached before any image URLs arrive.
		super(activity, new ArrayList<String>());
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_product_image, null);
		}
		ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		// Elements are cast to String, so the list must hold only URLs.
		ImageLoader.getInstance().displayImage((String) dataList.get(position), ivImage,
				ZenleZaApplication.getInstance().getDisplayImageOptions());
		return convertView;
	}
}
