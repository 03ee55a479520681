package com.zenleza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenleza.R;
import com.zenleza.ZenleZaApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 商品详情图片列表
 */
public class ProductImageAdapter extends BaseAdapter {

	private Activity activity;
	private List<String> mList = new ArrayList<String>();

	public ProductImageAdapter(Activity activity) {
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_product_image, null);
		}
		ImageView ivImage = (ImageView) convertView.findViewById(R.id.ivImage);
		ImageLoader.getInstance().displayImage(mList.get(position), ivImage,
				ZenleZaApplication.getInstance().getDisplayImageOptions());
		return convertView;
	}
}
