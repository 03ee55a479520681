/*
 * TextView subclass whose three constructors only forward to TextView; its one change is the
 * isFocused override, which ignores the real focus state.
 */
package com.zenleza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class HorizontalScrollingTextView extends TextView {

	public HorizontalScrollingTextView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	public HorizontalScrollingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HorizontalScrollingTextView(Context context) {
		super(context);
	}

	// 始终视为已获得焦点，使跑马灯滚动持续生效
	@Override
	public boolean isFocused() {
 
	return true;
 
	}
}
