package com.zenleza.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.bean.ExpressBean;

import java.util.List;

/**
 * 快递消息列表
 */
public class ExpressAdapter extends BaseAdapter {

	private Activity activity;
	private List<ExpressBean> mList;

	public ExpressAdapter(Activity activity) {
		this.activity = activity;
	}

	public void setmList(List<ExpressBean> mList) {
		this.mList = mList;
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
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_express_news, null);
		}
		TextView tvTime = (TextView) convertView.findViewById(R.id.tv_news_item_time);
		TextView tvNews = (TextView) convertView.findViewById(R.id.tv_news_item_news);
		ExpressBean bean = mList.get(position);
		tvTime.setText(bean.getCreateDate());
		tvNews.setText(bean.getContent());
		return convertView;
	}
}
