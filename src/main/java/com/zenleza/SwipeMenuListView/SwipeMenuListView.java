/*
 * Extends ListView so that each row can be dragged left to reveal a strip of buttons built from a
 * SwipeMenu. setAdapter wraps the caller's adapter in MenuAdapter, which puts every row view
 * inside a MenuLayout. A MenuLayout holds the content view plus a menu strip laid out just past
 * the right edge. dispatchTouchEvent decides for each gesture whether events go to the list or
 * drag the touched row by scrolling it, and snaps the row open or shut on release. openRow tracks
 * the row left open, so the next touch elsewhere closes it.
 */
package com.zenleza.SwipeMenuListView;

import android.content.Context;
import android.database.DataSetObserver;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

/**
 * 可左滑显示菜单（如删除）的ListView
 */
public class SwipeMenuListView extends ListView {

	private SwipeMenuCreator mMenuCreator;
	private OnMenuItemClickListener mOnMenuItemClickListener;
	/**
	 * Distance in pixels a finger must travel before a drag can count as a horizontal swipe.
	 */
	private int touchSlop;
	private float downX, downY;
	/**
	 * Scroll offset of the touched row at ACTION_DOWN, so a drag on an already open row continues
	 * from where the row sits.
	 */
	private int startOffset;
	/**
	 * Set once this gesture has become a row drag; later moves then scroll the row instead of
	 * reaching the list.
	 */
	private boolean swiping;
	/**
	 * Set when ACTION_DOWN only closed an open menu; the rest of that gesture is consumed so it
	 * neither scrolls nor clicks.
	 */
	private boolean swallowing;
	private MenuLayout touchRow;
	/**
	 * The row currently snapped open, or null. It is set on a release past half the menu width and
	 * cleared when that row closes.
	 */
	private MenuLayout openRow;

	public SwipeMenuListView(Context context) {
		super(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		mMenuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mOnMenuItemClickListener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A null adapter passes through unwrapped; any other adapter is wrapped, so the list holds
		// the wrapper.
		super.setAdapter(adapter == null ? null : new MenuAdapter(adapter));
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				downX = ev.getX();
				downY = ev.getY();
				swiping = false;
				swallowing = false;
				// Off any row, pointToPosition gives -1, so getChildAt gets a negative index and
				// returns null. Header and footer views are not MenuLayouts, so in both cases
				// touchRow is null and no swipe can start.
				int position = pointToPosition((int) downX, (int) downY);
				View child = getChildAt(position - getFirstVisiblePosition());
				touchRow = child instanceof MenuLayout ? (MenuLayout) child : null;
				if (openRow != null) {
					// The open menu occupies the last scrollX pixels of the row. Example: with
					// width 1080 and scrollX 300, the menu starts at x 780. A down at x 800 on
					// that row reaches the button, while a down at x 500 closes the row.
					boolean onMenu = touchRow == openRow && downX >= openRow.getWidth() - openRow.getScrollX();
					if (!onMenu) {
						// 点击其它位置：先关闭已打开的菜单
						openRow.close();
						openRow = null;
						swallowing = true;
						// Returning before super means the list never sees this ACTION_DOWN.
						return true;
					}
				}
				startOffset = touchRow == null ? 0 : touchRow.getScrollX();
				break;
			case MotionEvent.ACTION_MOVE:
				if (swallowing) {
					return true;
				}
				float dx = ev.getX() - downX;
				float dy = ev.getY() - downY;
				// A swipe starts only on a row whose menu has width, and only when horizontal
				// travel beats both the slop and the vertical travel, so steep drags still scroll
				// the list.
				if (!swiping && touchRow != null && touchRow.menuWidth > 0
						&& Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(dy)) {
					swiping = true;
					// The list has already received the DOWN, so it gets this event turned into
					// ACTION_CANCEL. That drops its pressed state, pending click and scrolling
					// before the row takes over.
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (swiping) {
					// Moving the finger left gives a negative dx. Example: startOffset 0 and dx
					// -120 scroll the row to 120, showing 120 px of menu.
					touchRow.swipe((int) (startOffset - dx));
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (swallowing) {
					swallowing = false;
					return true;
				}
				// The release is consumed because the list already received its cancel.
				if (swiping) {
					swiping = false;
					// With menuWidth 300, a release at scroll 160 opens the row fully, while a
					// release at 150 closes it.
					if (touchRow.getScrollX() > touchRow.menuWidth / 2) {
						touchRow.open();
						openRow = touchRow;
					} else {
						touchRow.close();
						if (openRow == touchRow) {
							openRow = null;
						}
					}
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	public interface OnMenuItemClickListener {
		/**
		 * Receives the row's adapter position, its menu and the tapped item index. Returning true
		 * leaves the menu open.
		 */
		boolean onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	/**
	 * 一行：内容 + 右侧菜单，左滑（scrollX）露出菜单
	 */
	private class MenuLayout extends ViewGroup {

		View contentView;
		LinearLayout menuView;
		SwipeMenu menu;
		/**
		 * Sum of the item widths in pixels. It is both the farthest the row can scroll and the
		 * strip's exact width; it is 0 for a menu with no items, which blocks swiping.
		 */
		int menuWidth;
		/**
		 * Rewritten by MenuAdapter.getView on every bind, so a click reports the row's current
		 * position even after reuse.
		 */
		int position;

		MenuLayout(View contentView, SwipeMenu menu) {
			super(SwipeMenuListView.this.getContext());
			this.menu = menu;
			this.contentView = contentView;
			addView(contentView);
			menuView = new LinearLayout(getContext());
			menuView.setOrientation(LinearLayout.HORIZONTAL);
			List<SwipeMenuItem> items = menu.getMenuItems();
			for (int i = 0; i < items.size(); i++) {
				final int index = i;
				SwipeMenuItem item = items.get(i);
				LinearLayout itemView = new LinearLayout(getContext());
				itemView.setOrientation(LinearLayout.VERTICAL);
				itemView.setGravity(Gravity.CENTER);
				itemView.setBackgroundDrawable(item.getBackground());
				if (item.getIcon() != null) {
					ImageView iv = new ImageView(getContext());
					iv.setImageDrawable(item.getIcon());
					itemView.addView(iv);
				}
				if (!TextUtils.isEmpty(item.getTitle())) {
					TextView tv = new TextView(getContext());
					tv.setText(item.getTitle());
					tv.setGravity(Gravity.CENTER);
					tv.setTextColor(item.getTitleColor());
					// A size of 0 or less keeps the TextView's default; positive sizes are read as
					// sp.
					if (item.getTitleSize() > 0) {
						tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
					}
					itemView.addView(tv);
				}
				itemView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						boolean keepOpen = false;
						// With no listener, keepOpen stays false and the row closes after any tap.
						if (mOnMenuItemClickListener != null) {
							keepOpen = mOnMenuItemClickListener.onMenuItemClick(position, MenuLayout.this.menu, index);
						}
						if (!keepOpen) {
							close();
							if (openRow == MenuLayout.this) {
								openRow = null;
							}
						}
					}
				});
				// Each button gets its own width and the strip's full height.
				menuView.addView(itemView, new LinearLayout.LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
				menuWidth += item.getWidth();
			}
			addView(menuView);
		}

		void setContentView(View view) {
			// Only a different view is swapped in, and it goes back at index 0 so the content
			// stays ahead of menuView.
			if (view != contentView) {
				removeView(contentView);
				contentView = view;
				addView(contentView, 0);
			}
		}

		void swipe(int offset) {
			// Clamps to 0..menuWidth, so dragging right past closed or left past fully open has no
			// further effect.
			scrollTo(Math.max(0, Math.min(offset, menuWidth)), 0);
		}

		void open() {
			scrollTo(menuWidth, 0);
		}

		void close() {
			scrollTo(0, 0);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			int width = MeasureSpec.getSize(widthMeasureSpec);
			// The content fills the row width exactly and chooses its own height, which becomes
			// the row height and the menu's exact height.
			contentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			int height = contentView.getMeasuredHeight();
			menuView.measure(MeasureSpec.makeMeasureSpec(menuWidth, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
			setMeasuredDimension(width, height);
		}

		@Override
		protected void onLayout(boolean changed, int l, int t, int r, int b) {
			int width = getMeasuredWidth();
			int height = getMeasuredHeight();
			contentView.layout(0, 0, width, height);
			// The menu lies outside the row's bounds and shows only as scrollX shifts both views
			// left. Example: width 1080 and menuWidth 300 place it at 1080..1380.
			menuView.layout(width, 0, width + menuWidth, height);
		}
	}

	/**
	 * 包装外部适配器：每行套上 MenuLayout
	 */
	private class MenuAdapter extends BaseAdapter {

		private ListAdapter adapter;

		MenuAdapter(ListAdapter adapter) {
			this.adapter = adapter;
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public boolean hasStableIds() {
			return adapter.hasStableIds();
		}

		@Override
		public boolean isEnabled(int position) {
			return adapter.isEnabled(position);
		}

		@Override
		public boolean areAllItemsEnabled() {
			return adapter.areAllItemsEnabled();
		}

		@Override
		public int getViewTypeCount() {
			return adapter.getViewTypeCount();
		}

		@Override
		public int getItemViewType(int position) {
			return adapter.getItemViewType(position);
		}

		@Override
		public void registerDataSetObserver(DataSetObserver observer) {
			// Observers register on the wrapped adapter, so its change notifications reach the
			// list directly.
			adapter.registerDataSetObserver(observer);
		}

		@Override
		public void unregisterDataSetObserver(DataSetObserver observer) {
			adapter.unregisterDataSetObserver(observer);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			MenuLayout layout;
			if (convertView instanceof MenuLayout) {
				layout = (MenuLayout) convertView;
				// A reused row may still be open, so it is closed first. Its inner content view,
				// not the wrapper, is offered back to the wrapped adapter.
				layout.close();
				layout.setContentView(adapter.getView(position, layout.contentView, parent));
			} else {
				// The creator runs only for newly built rows, so recycled rows keep the menu they
				// were created with. With no creator, the menu stays empty and the row cannot
				// swipe.
				SwipeMenu menu = new SwipeMenu(getContext());
				if (mMenuCreator != null) {
					mMenuCreator.create(menu);
				}
				layout = new MenuLayout(adapter.getView(position, null, parent), menu);
			}
			layout.position = position;
			return layout;
		}
	}
}
