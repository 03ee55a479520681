/*
 * Binds express-message beans to list rows, showing each one's creation date and content text. The
 * list is supplied later through setmList, not through the constructor.
 */
package com.zenleza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.ExpressBean;

import java.util.List;

/**
 * 快递消息列表
 */
public class ExpressAdapter extends Adapter {

	/**
	 * Starts with a null list, so setmList must be called before the adapter's positions are read.
	 */
	public ExpressAdapter(Activity activity) {
		super(activity, null);
	}

	/**
	 * Replaces the list reference directly without copying it, and does not refresh the view by
	 * itself.
	 */
	public void setmList(List<ExpressBean> mList) {
		dataList = mList;
	}

	@Override
	public View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// A row view is inflated only when no recycled view is passed in; otherwise the old
			// one is refilled.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_express_news, null);
		}
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_news_item_time);
		TextView tvNews = (TextView) convertView.findViewById(R.id.tv_news_item_news);
		// Each element is cast to ExpressBean, so the list must hold only that type.
		ExpressBean bean = (ExpressBean) dataList.get(position);
		tvTime.setText(bean.getCreateDate());
		tvNews.setText(bean.getContent());
		return convertView;
	}
}
