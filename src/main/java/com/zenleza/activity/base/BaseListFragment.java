/*
 * Fragment version of the pull-to-refresh list base. onCreateView inflates the shared list layout,
 * stores the host activity and binds the RefreshListView to this fragment for item clicks and pull
 * events, with load-more disabled at first. Pull-down and pull-up post a runnable with a
 * one-second delay that sets currentPageIndex (reset to 1, or incremented) and scrollState, then
 * calls refreshOrLoadmore, which does nothing here and is meant to be overridden. onDestroyView
 * clears pending runnables so they cannot run without a view.
 */
package com.zenleza.activity.base;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.zenleza.R;
import com.zenleza.bean.BaseModel;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.xlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

/**
 *  BaseListFragment
 *  
 */
public class BaseListFragment<T extends BaseModel> extends BaseFragment
		implements AdapterView.OnItemClickListener, RefreshListView.IXListViewListener {
	private static final String TAG = "BaseListFragment";
	protected Activity activity;
	protected List<T> dataList = new ArrayList<T>();

	/**
	 * Bound in initializeView; it is only usable between onCreateView and onDestroyView.
	 */
	protected RefreshListView data_listview;// 数据列表
	protected View view_loading;// 加载中...
    private View frame_view;
    private Handler mHandler = new Handler();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// 初始化控件
		frame_view = inflater.inflate(R.layout.demo_listview_activity, container, false);
		// Captured here, so activity is null before onCreateView runs.
		activity = getActivity();
		initializeView(frame_view);
		return frame_view;
	}

	/**
	 * 初始化控件
	 */
	protected void initializeView(View frame_view) {
		data_listview = (RefreshListView) ViewHolder.init(frame_view, R.id.data_listview);// 数据列表
		data_listview.setOnItemClickListener(this);
		data_listview.setXListViewListener(this);
		// Subclasses turn load-more on only once they know another page exists.
		data_listview.setPullLoadEnable(false);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	/**
	 * 分页数设置
	 */
	protected int currentPageIndex = 1;
	/**
	 * 刷新加载标示
	 */
	protected STATE scrollState = STATE.REFRESH;

    /**
     * 刷新加载标示
     */
    public enum STATE {REFRESH, LOADMORE}

    /**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Pull-down always restarts from page 1.
				currentPageIndex = 1;
				scrollState = STATE.REFRESH;
				refreshOrLoadmore(currentPageIndex, STATE.REFRESH);
			}
		}, 1000);
	}

	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// Advanced before the fetch; an override must roll it back on failure, or the
				// failed page is skipped on the next pull.
				currentPageIndex = currentPageIndex + 1;
				scrollState = STATE.LOADMORE;
				refreshOrLoadmore(currentPageIndex, STATE.LOADMORE);
			}
		}, 1000);
	}

	/**
	 * 停止加载和刷新
	 */
	protected void stopRefreshOrLoadmore() {
		data_listview.stopRefresh();
		data_listview.stopLoadMore();
		// The refresh-time label is set to the fixed text "刚刚" rather than an actual timestamp.
		data_listview.setRefreshTime("刚刚");
	}

	/**
	 * 重置状态(返回首页数据)
	 */
	protected void resetRefresh() {
		data_listview.setSelection(0);
		// startRefresh runs after the list has scrolled to the top and scrollState is set to
		// REFRESH, so the next result replaces the list.
		scrollState = STATE.REFRESH;
		data_listview.startRefresh();
	}

	/**
	 * 加载/刷新数据
	 */
    protected void refreshOrLoadmore(int currentPageIndex, STATE STATE) {
    }

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Cleared in onDestroyView rather than onDestroy because the runnables touch
		// data_listview, which belongs to the view.
		mHandler.removeCallbacksAndMessages(null);
	}
}
