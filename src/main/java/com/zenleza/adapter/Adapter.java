/*
 * Base list adapter over a raw List. It reports the list size (0 when the list is null), returns
 * elements by position, uses the position as the item id, and hands view building to
 * getAdapterViewAtPosition.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 适配器基类：子类只需实现 getAdapterViewAtPosition
 */
public abstract class Adapter extends BaseAdapter {

	protected Context context;
	protected List dataList;

	public Adapter(Context context, List dataList) {
		this.context = context;
		this.dataList = dataList;
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an item's id changes when items before it are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return getAdapterViewAtPosition(position, convertView, parent);
	}

	public abstract View getAdapterViewAtPosition(int position, View convertView, ViewGroup parent);
}
