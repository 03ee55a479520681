/*
 * A ListView whose top header grows as the user drags down from the first row, and whose footer
 * loads more on a tap or when scrolling comes to rest at the end. onTouchEvent resizes the
 * header's inner content with the drag, and on release it either starts a refresh or collapses the
 * header. The list also listens to its own scrolling to spot the end. Both actions go through
 * startRefresh or startLoadMore, which set a busy flag, show progress and call the
 * IXListViewListener. The flag blocks further starts until the owner calls stopRefresh or
 * stopLoadMore.
 */
package com.zenleza.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenleza.R;

/**
 * 下拉刷新、上拉（点击/滑到底部）加载更多的ListView
 */
public class RefreshListView extends ListView implements AbsListView.OnScrollListener {

	/** 下拉距离的阻尼 */
	private static final float OFFSET_RADIO = 1.8f;

	/**
	 * May stay null; startRefresh and startLoadMore then only change the views.
	 */
	private IXListViewListener mListener;
	/**
	 * Raw screen Y of the previous touch event; -1 means there is none yet, so the next event
	 * seeds it instead of producing a jump.
	 */
	private float mLastY = -1;

	// 头部
	private View mHeaderView;
	private View mHeaderContent;
	private ImageView mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	/**
	 * Serves as both the pull distance past which a release starts a refresh and the height the
	 * header holds while refreshing: 60 dp in pixels, e.g. 120 at density 2.
	 */
	private int mHeaderHeight;
	private boolean mEnablePullRefresh = true;
	/**
	 * True from startRefresh until stopRefresh; while it is set, drags no longer resize the header
	 * and releases do nothing.
	 */
	private boolean mPullRefreshing = false;

	// 底部
	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	/**
	 * Starts false, so neither a footer tap nor reaching the end loads anything until
	 * setPullLoadEnable(true).
	 */
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Guards setAdapter so that repeated calls do not add the footer a second time.
	 */
	private boolean mFooterAdded = false;

	public RefreshListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public RefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public RefreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		// Registered on the superclass so the list hears its own scroll state changes and can load
		// more at the end.
		super.setOnScrollListener(this);
		LayoutInflater inflater = LayoutInflater.from(context);

		mHeaderView = inflater.inflate(R.layout.xlistview_header, null);
		mHeaderArrow = (ImageView) mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) mHeaderView.findViewById(R.id.xlistview_header_time);
		mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		// 列表对高度为0的项不限高，故收起的是头部里的内容
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		// The header starts collapsed and is added as a non-selectable row at position 0, so it
		// never counts as an item.
		setHeaderHeight(0);
		addHeaderView(mHeaderView, null, false);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		// Hidden until setPullLoadEnable(true) shows it, so by default the footer row shows
		// nothing.
		mFooterContent.setVisibility(View.GONE);
		mFooterView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部加载视图放在最后，只添加一次
		if (!mFooterAdded) {
			mFooterAdded = true;
			// Added before super.setAdapter so the list wraps the adapter together with the
			// footer.
			addFooterView(mFooterView, null, false);
		}
		super.setAdapter(adapter);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		if (!enable) {
			// Turning pull-to-refresh off also closes any header height left over from a drag.
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (enable) {
			// Enabling clears any pending load and shows the idle hint in place of the progress
			// bar.
			mPullLoading = false;
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		} else {
			mFooterContent.setVisibility(View.GONE);
		}
	}

	/**
	 * The owner calls this when its onRefresh work ends; until then mPullRefreshing stays set and
	 * every pull or startRefresh is ignored. Does nothing when no refresh is running.
	 */
	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderNormal();
			setHeaderHeight(0);
		}
	}

	/**
	 * Counterpart of stopRefresh for onLoadMore: clears the busy flag so the next footer tap or
	 * end-of-list scroll can load again, and restores the idle hint.
	 */
	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			mFooterProgressBar.setVisibility(View.GONE);
			mFooterHint.setVisibility(View.VISIBLE);
			mFooterHint.setText(R.string.xlistview_footer_hint_normal);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
	}

	/** 显示刷新状态并回调 onRefresh */
	public void startRefresh() {
		// Callable from code as well as from a release past the threshold; it is ignored when pull
		// is off or a refresh already runs, so onRefresh fires once per refresh.
		if (!mEnablePullRefresh || mPullRefreshing) {
			return;
		}
		mPullRefreshing = true;
		setHeaderRefreshing();
		// The header snaps to exactly mHeaderHeight, however far it was pulled.
		setHeaderHeight(mHeaderHeight);
		if (mListener != null) {
			mListener.onRefresh();
		}
	}

	/**
	 * Reached from a footer tap and from scrolling to rest on the last row; the guard allows one
	 * load at a time.
	 */
	private void startLoadMore() {
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		mFooterProgressBar.setVisibility(View.VISIBLE);
		mFooterHint.setVisibility(View.GONE);
		if (mListener != null) {
			mListener.onLoadMore();
		}
	}

	private void setHeaderHeight(int height) {
		// An upward drag can produce a negative target, which is not a valid height.
		if (height < 0) {
			height = 0;
		}
		// Only the inner content is resized; the header row itself keeps WRAP_CONTENT.
		android.view.ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
	}

	private void setHeaderNormal() {
		mHeaderArrow.setVisibility(View.VISIBLE);
		mHeaderProgressBar.setVisibility(View.GONE);
		mHeaderHint.setText(R.string.xlistview_header_hint_normal);
	}

	private void setHeaderRefreshing() {
		mHeaderArrow.setVisibility(View.GONE);
		mHeaderProgressBar.setVisibility(View.VISIBLE);
		mHeaderHint.setText(R.string.xlistview_header_hint_loading);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// After a reset, or when no DOWN reached this view, the current point becomes the
		// reference.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				// Measured from the previous event rather than from DOWN, so each MOVE adds only
				// its own step.
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				int visible = mHeaderContent.getLayoutParams().height;
				// The header follows the finger only at the top of the list, and only when it is
				// already open or the finger moves down. Each step is divided by 1.8, so a 90 px
				// drag on a closed header opens it 50 px; upward moves shrink it.
				if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
						&& (visible > 0 || deltaY > 0)) {
					// 下拉头部
					setHeaderHeight((int) (visible + deltaY / OFFSET_RADIO));
					// The hint tells whether releasing now would refresh: above mHeaderHeight it
					// shows the ready text, otherwise the normal one.
					if (mHeaderContent.getLayoutParams().height > mHeaderHeight) {
						mHeaderHint.setText(R.string.xlistview_header_hint_ready);
					} else {
						mHeaderHint.setText(R.string.xlistview_header_hint_normal);
					}
					// Keeps the header row pinned at the top while the drag resizes it.
					setSelection(0);
				}
				break;
			default:
				// Any action other than DOWN or MOVE, such as UP or CANCEL, ends the gesture. The
				// reference point is dropped, and the header either starts a refresh (when opened
				// past mHeaderHeight) or closes.
				mLastY = -1;
				if (getFirstVisiblePosition() == 0 && !mPullRefreshing) {
					if (mEnablePullRefresh && mHeaderContent.getLayoutParams().height > mHeaderHeight) {
						startRefresh();
					} else {
						setHeaderHeight(0);
					}
				}
				break;
		}
		// The event always reaches ListView as well, so ordinary scrolling and item clicks keep
		// working during a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 滑到底部自动加载更多
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			// getCount includes the header and footer rows, so the last visible position equals
			// getCount() - 1 only when the footer is on screen; startLoadMore's guards still
			// apply.
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	/**
	 * 刷新、加载更多回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
