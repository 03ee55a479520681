/*
 * Auto-advancing banner: a vertical LinearLayout with a ViewPager taking all spare height and a
 * row of dot indicators below it. Pages live in mPages, which the pager adapter reads directly;
 * addViews and removeAllViews change that list, refresh the adapter and rebuild the dots.
 * startPlay schedules a self-reposting runnable on a Handler that moves to the next page every
 * sleepTime ms. The loop is cancelled on detach and restarted on reattach once play has been
 * started.
 */
package com.zenleza.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.ArrayList;

/**
 * 广告轮播：ViewPager + 底部圆点指示，按 sleepTime 自动切换
 */
public class AbSlidingPlayView extends LinearLayout {

	private ViewPager mViewPager;
	private LinearLayout mIndexLayout;
	private ArrayList<View> mPages = new ArrayList<View>();
	private PagerAdapter mPagerAdapter;
	/** 播放方式：1 循环向右切换，其它为来回切换 */
	private int playType = 1;
	/**
	 * Delay in ms between page changes, and before the first change after startPlay or reattach.
	 */
	private int sleepTime = 3000;
	/**
	 * Set by startPlay and not cleared in this class; onAttachedToWindow checks it to restart the
	 * loop.
	 */
	private boolean playing = false;
	/**
	 * Direction for the back-and-forth mode, flipped at either end of the page list.
	 */
	private boolean forward = true;
	private Handler handler = new Handler();

	private Runnable playRunnable = new Runnable() {
		@Override
		public void run() {
			int count = mPages.size();
			// Paging needs two or more pages, but the runnable reposts itself regardless, so play
			// picks up once pages are added.
			if (count > 1) {
				int current = mViewPager.getCurrentItem();
				int next;
				if (playType == 1) {
					// With 3 pages, mode 1 goes 0, 1, 2, 0; the other mode goes 0, 1, 2, 1, 0, 1.
					next = (current + 1) % count;
				} else {
					if (current >= count - 1) {
						forward = false;
					} else if (current <= 0) {
						forward = true;
					}
					next = forward ? current + 1 : current - 1;
				}
				mViewPager.setCurrentItem(next, true);
			}
			handler.postDelayed(this, sleepTime);
		}
	};

	public AbSlidingPlayView(Context context) {
		super(context);
		init(context);
	}

	public AbSlidingPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		mViewPager = new ViewPager(context);
		mPagerAdapter = new PagerAdapter() {
			@Override
			public int getCount() {
				return mPages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View view = mPages.get(position);
				// A view can have only one parent, so a page is detached from any old parent
				// before being added; the view itself is the key object, matching
				// isViewFromObject.
				if (view.getParent() != null) {
					((ViewGroup) view.getParent()).removeView(view);
				}
				container.addView(view);
				return view;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}

			@Override
			public int getItemPosition(Object object) {
				// POSITION_NONE makes notifyDataSetChanged drop and rebuild every page, so edits
				// to mPages show at once.
				return POSITION_NONE;
			}
		};
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Keeps the highlighted dot in step with manual swipes and auto play alike.
				selectIndex(position);
			}
		});
		// Height 0 with weight 1 gives the pager all height left over after the dot row.
		addView(mViewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));

		mIndexLayout = new LinearLayout(context);
		mIndexLayout.setOrientation(HORIZONTAL);
		mIndexLayout.setGravity(Gravity.CENTER);
		int padding = dp(5);
		mIndexLayout.setPadding(padding, padding, padding, padding);
		addView(mIndexLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
	}

	private int dp(int value) {
		// Rounds to nearest pixel, e.g. 5 dp at density 1.5 gives 8.
		return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setPlayType(int playType) {
		this.playType = playType;
	}

	public void setSleepTime(int sleepTime) {
		this.sleepTime = sleepTime;
	}

	/** 根据页数创建圆点指示 */
	public void creatIndex() {
		// Builds one 6 dp dot per page with 3 dp side margins, then highlights the current item;
		// it runs after every change to mPages.
		mIndexLayout.removeAllViews();
		for (int i = 0; i < mPages.size(); i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(dp(6), dp(6));
			lp.setMargins(dp(3), 0, dp(3), 0);
			mIndexLayout.addView(dot, lp);
		}
		selectIndex(mViewPager.getCurrentItem());
	}

	private void selectIndex(int position) {
		for (int i = 0; i < mIndexLayout.getChildCount(); i++) {
			// Each dot gets a new oval drawable, white for the selected position and gray for the
			// rest.
			GradientDrawable drawable = new GradientDrawable();
			drawable.setShape(GradientDrawable.OVAL);
			drawable.setColor(i == position ? Color.WHITE : Color.GRAY);
			mIndexLayout.getChildAt(i).setBackgroundDrawable(drawable);
		}
	}

	public int getCount() {
		return mPages.size();
	}

	/** 清除所有页面（不移除ViewPager本身） */
	@Override
	public void removeAllViews() {
		// Clears only the page list; POSITION_NONE makes the pager drop its pages, and creatIndex
		// then removes every dot, leaving both child layouts attached.
		mPages.clear();
		mPagerAdapter.notifyDataSetChanged();
		creatIndex();
	}

	public void addViews(ArrayList<View> views) {
		mPages.addAll(views);
		mPagerAdapter.notifyDataSetChanged();
		creatIndex();
	}

	public void startPlay() {
		playing = true;
		// Removing pending callbacks first stops repeated startPlay calls from stacking several
		// loops.
		handler.removeCallbacks(playRunnable);
		handler.postDelayed(playRunnable, sleepTime);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if (playing) {
			handler.removeCallbacks(playRunnable);
			handler.postDelayed(playRunnable, sleepTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Cancelling here stops the handler from paging a view that is off screen.
		handler.removeCallbacks(playRunnable);
		super.onDetachedFromWindow();
	}
}
