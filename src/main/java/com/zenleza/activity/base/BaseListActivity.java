/*
 * Base activity for pull-to-refresh lists, built on BaseActivity and RefreshListView.
 * initializeView binds the list, registers this class for item clicks and pull events, and starts
 * with load-more disabled. A pull-down resets currentPageIndex to 1 and a pull-up advances it,
 * both after a one-second delay on a Handler, then call refreshOrLoadmore with the matching STATE.
 * Subclasses override refreshOrLoadmore to fetch the page, and use scrollState to decide whether
 * to replace or append results.
 */
package com.zenleza.activity.base;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.zenleza.R;
import com.zenleza.bean.BaseModel;
import com.zenleza.utils.NetUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.xlistview.RefreshListView;

import java.util.ArrayList;
import java.util.List;

public class BaseListActivity<T extends BaseModel> extends BaseActivity
		implements AdapterView.OnItemClickListener, RefreshListView.IXListViewListener {
	private static final String TAG = "BaseListActivity";
	protected List<T> dataList = new ArrayList<T>();

	protected RefreshListView data_listview;// 数据列表
	protected View view_loading;// 加载中...
    private View frame_view;
    private Handler mHandler = new Handler();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	protected void initializeView() {

		data_listview = (RefreshListView) ViewHolder.init(this, R.id.data_listview);// 数据列表
		data_listview.setOnItemClickListener(this);
		data_listview.setXListViewListener(this);
		// Load-more stays off until a subclass learns that more pages exist and turns it back on.
		data_listview.setPullLoadEnable(false);
	}

    @Override
    protected void initializeData() {
    }

	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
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
    public enum STATE {REFRESH, LOADMORE};

    /**
	 * 下拉刷新
	 */
	@Override
	public void onRefresh() {
		// The one-second delay runs on the main-thread Handler; onDestroy drops any runnable still
		// pending.
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A refresh always restarts from page 1, whatever page was loaded last.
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
				// The page number goes up before the request is made, so a subclass has to put it
				// back when the fetch fails, e.g. page 2 failing should leave currentPageIndex at
				// 1.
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
		data_listview.setRefreshTime("刚刚");
	}

	/**
	 * 重置状态(返回首页数据)
	 */
	protected void resetRefresh() {
		data_listview.setSelection(0);
		scrollState = STATE.REFRESH;
		data_listview.startRefresh();
	}

	/**
	 * 回到首行数据
	 */
	protected void gotoTop() {
		data_listview.setSelection(0);
	}

	/**
	 * 加载/刷新数据
	 */
	protected void refreshOrLoadmore(int currentPageIndex,
			STATE STATE) {
		// The base version only warns when there is no network; subclasses call super and then do
		// the actual fetch.
		if (!NetUtil.isNetworkAvailable(activity)) {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Removes queued refresh/load-more runnables so none fire against a destroyed activity.
		mHandler.removeCallbacksAndMessages(null);
	}

}
