package com.zenleza.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenleza.R;
import com.zenleza.ZenleZaApplication;
import com.zenleza.bean.ProductBean;

import java.util.List;

/**
 * 订单多商品时的横向图片列表
 */
public class HorizontalListViewAdapter extends BaseAdapter {

	private Context context;
	private List<ProductBean> mList;

	public HorizontalListViewAdapter(Context context, List<ProductBean> list) {
		this.context = context;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_myorder_imglist, null);
		}
		ImageView ivImg = (ImageView) convertView.findViewById(R.id.iv_myorder_img);
		ImageLoader.getInstance().displayImage(mList.get(position).getProductImage(), ivImg,
				ZenleZaApplication.getInstance().getDisplayImageOptions());
		return convertView;
	}
}
