/*
 * Casts findViewById results to the caller's view type, and for list rows caches child lookups in
 * a SparseArray stored as the row's tag.
 */
package com.zenleza.utils;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;

/**
 * 查找控件
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T init(Activity activity, int id) {
		// The cast is unchecked, so a mismatched type throws ClassCastException where the result
		// is assigned.
		return (T) activity.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T init(View view, int id) {
		return (T) view.findViewById(id);
	}

	/**
	 * 列表项控件缓存在convertView的tag中
	 */
	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View view, int id) {
		// The row's tag must be unset or already this SparseArray; any other tag object fails the
		// cast. Each id is looked up once per row and reused when the row view is recycled.
		SparseArray<View> viewHolder = (SparseArray<View>) view.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			view.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = view.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
