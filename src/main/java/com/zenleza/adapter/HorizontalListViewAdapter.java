/*
 * Shows one image cell per product for an order with several products. Each ProductBean's
 * productImage is loaded through the shared image loader, using the application's display options.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenleza.R;
import com.zenleza.ZenleZaApplication;
import com.zenleza.bean.ProductBean;

import java.util.List;

/**
 * 订单多商品时的横向图片列表
 */
public class HorizontalListViewAdapter extends Adapter {

	public HorizontalListViewAdapter(Context context, List<ProductBean> list) {
		super(context, list);
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A cell layout is inflated only when no recycled view is passed in.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_imglist, null);
		}
		ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_myorder_img);
		// The cell loads its image from productImage, not image; elements must be ProductBean or
		// the cast fails.
		ImageLoader.getInstance().displayImage(((ProductBean) dataList.get(position)).getProductImage(), ivImg,
				ZenleZaApplication.getInstance().getDisplayImageOptions());
		return convertView;
	}
}
