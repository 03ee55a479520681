/*
 * Places every adapter item side by side in one row, with no scrolling or view recycling.
 * setAdapter moves a data observer from the old adapter to the new one, and each data change
 * rebuilds all children through fillChildren, which also routes each child's click to
 * performItemClick. onMeasure takes the row height from the tallest child unless the height is
 * exact, and onLayout places children left to right from the padding, so items past the right edge
 * are cut off.
 */
package com.zenleza.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * 简单的横向列表：从左到右依次排列适配器的各项（不滚动，超出部分不显示）
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;

	/**
	 * Both change and invalidation rebuild every child from scratch.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			fillChildren();
		}

		@Override
		public void onInvalidated() {
			fillChildren();
		}
	};

	public HorizontalListView(Context context) {
		super(context);
	}

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first keeps a replaced adapter from triggering rebuilds of this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		fillChildren();
	}

	@Override
	public View getSelectedView() {
		// No selection is tracked: getSelectedView returns null and setSelection does nothing.
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	private void fillChildren() {
		// The in-layout add and remove calls skip per-child layout requests; one requestLayout
		// follows the rebuild.
		removeAllViewsInLayout();
		if (mAdapter != null) {
			for (int i = 0; i < mAdapter.getCount(); i++) {
				final int position = i;
				// convertView is always null, so the adapter builds a new view for each item on
				// every rebuild.
				View child = mAdapter.getView(i, null, this);
				LayoutParams params = child.getLayoutParams();
				if (params == null) {
					// Items without layout params get wrap_content in both directions.
					params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				}
				addViewInLayout(child, -1, params, true);
				child.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// position is captured per child, so a click reports that item's index and
						// adapter id.
						performItemClick(v, position, mAdapter.getItemId(position));
					}
				});
			}
		}
		requestLayout();
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		// Under an exact height children get that height minus vertical padding; otherwise they
		// measure at their natural height, and width is always unspecified.
		int childHeightSpec = heightMode == MeasureSpec.EXACTLY
				? MeasureSpec.makeMeasureSpec(heightSize - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), childHeightSpec);
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}
		// Example: children 40 and 60 px tall with 8 px top and bottom padding under an AT_MOST 70
		// limit give 76, capped to 70.
		int height = heightMode == MeasureSpec.EXACTLY ? heightSize
				: maxHeight + getPaddingTop() + getPaddingBottom();
		if (heightMode == MeasureSpec.AT_MOST) {
			height = Math.min(height, heightSize);
		}
		// Width comes from getDefaultSize: the parent's size under EXACTLY or AT_MOST, the minimum
		// width when unspecified.
		setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), height);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		int x = getPaddingLeft();
		int y = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.layout(x, y, x + child.getMeasuredWidth(), y + child.getMeasuredHeight());
			// x advances by each measured width with no gap, so widths 100 and 80 with 10 px left
			// padding start at 10 and 110.
			x += child.getMeasuredWidth();
		}
	}
}
