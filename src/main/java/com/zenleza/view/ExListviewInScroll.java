/*
 * ExpandableListView that measures to its full content height, so an enclosing scroll view does
 * the scrolling instead of the list.
 */
package com.zenleza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ExpandableListView;

/**
 * 可放在ScrollView/ListView中的ExpandableListView：全部展开
 */
public class ExListviewInScroll extends ExpandableListView {

	public ExListviewInScroll(Context context) {
		super(context);
	}

	public ExListviewInScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits beside the 2 mode bits of a
		// MeasureSpec; AT_MOST with it lets every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
