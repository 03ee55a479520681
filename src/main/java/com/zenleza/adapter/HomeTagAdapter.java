/*
 * Shows home-page tags as an expandable list: each group header is a tag name, and its single
 * child is a three-column grid of that tag's products. parentList and childrenList are parallel
 * lists indexed by group position, and both are held by reference. notifyDataSetChanged rebuilds
 * one product adapter per entry of childrenList, refreshes, then expands every group. getChildView
 * reuses those cached adapters by group index. Tapping a grid cell opens the product details
 * screen with that product's id.
 */
package com.zenleza.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.activity.home.ProductDetailsActivity;
import com.zenleza.bean.TagHomeBean;
import com.zenleza.bean.TagProductBean;
import com.zenleza.view.ExListviewInScroll;
import com.zenleza.view.GridViewInScroll;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页标签：组为标签名，子项为该标签下商品的网格（始终展开）
 */
public class HomeTagAdapter<T> extends BaseExpandableListAdapter {

	private Context context;
	private List<TagHomeBean> parentList;
	private List<List<TagProductBean>> childrenList;
	private ExListviewInScroll exListView;
	/**
	 * Holds one product adapter per entry of childrenList, in the same order, rebuilt from scratch
	 * on every notifyDataSetChanged.
	 */
	public List<HomeTagProductAdapter> adapterList = new ArrayList<HomeTagProductAdapter>();

	public HomeTagAdapter(Context context, List<TagHomeBean> parentList,
			List<List<TagProductBean>> childrenList, ExListviewInScroll exListView) {
		this.context = context;
		this.parentList = parentList;
		this.childrenList = childrenList;
		this.exListView = exListView;
	}

	@Override
	public void notifyDataSetChanged() {
		// 每个标签一个商品适配器
		adapterList.clear();
		for (List<TagProductBean> products : childrenList) {
			// A null product list is replaced by an empty one, so adapter indexes stay aligned
			// with childrenList.
			adapterList.add(new HomeTagProductAdapter(context, products == null ? new ArrayList<TagProductBean>() : products));
		}
		super.notifyDataSetChanged();
		// Every group is expanded after each refresh, so the product grids are always shown and
		// cannot stay collapsed.
		for (int i = 0; i < getGroupCount(); i++) {
			exListView.expandGroup(i);
		}
	}

	@Override
	public int getGroupCount() {
		return parentList.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A non-empty group has exactly one child, the whole grid. A group past the end of
		// childrenList, or with a null or empty list, has none. For example, three tags with only
		// two product lists give the third tag no grid.
		if (groupPosition >= childrenList.size() || childrenList.get(groupPosition) == null
				|| childrenList.get(groupPosition).size() == 0) {
			return 0;
		}
		return 1;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return parentList.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the group's whole product list, since its one child stands for all of them;
		// childPosition is ignored.
		return childrenList.get(groupPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ex_home_tag, null);
		}
		TextView tvName = (TextView) convertView.findViewById(R.id.tvName);
		tvName.setText(parentList.get(groupPosition).getTagName());
		return convertView;
	}

	@Override
	public View getChildView(final int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		GridViewInScroll gridView;
		// A recycled view is reused only if it is already a grid; otherwise a new three-column
		// grid is built.
		if (convertView instanceof GridViewInScroll) {
			gridView = (GridViewInScroll) convertView;
		} else {
			gridView = new GridViewInScroll(context);
			gridView.setNumColumns(3);
			gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		}
		final List<TagProductBean> products = childrenList.get(groupPosition);
		HomeTagProductAdapter adapter;
		// Prefers the adapter cached by notifyDataSetChanged. If this runs before that rebuild, a
		// fresh adapter is made for this call only and is not cached.
		if (groupPosition < adapterList.size()) {
			adapter = adapterList.get(groupPosition);
		} else {
			adapter = new HomeTagProductAdapter(context, products);
		}
		gridView.setAdapter(adapter);
		// The listener is set again on each bind, so a recycled grid captures the product list of
		// the group it now shows.
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(context, ProductDetailsActivity.class);
				// This flag is required when starting an activity from a context that is not an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The clicked position indexes products, the list captured for this group.
				intent.putExtra("ProductId", products.get(position).getProductId());
				context.startActivity(intent);
			}
		});
		return gridView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Child rows are not selectable themselves; taps are handled by the grid's item listener.
		return false;
	}
}
