package com.zenleza.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.TextView;

import com.zenleza.R;

/**
 * @description：用于秒杀的文本
 */
public class SeckillTextView extends TextView{
	
	public SeckillTextView(Context context) {
		super(context);
	}
	
	public SeckillTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public SeckillTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * Background changes on press, and back on release or a cancelled gesture.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 按下与抬起时切换背景，并始终消费该事件
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setBackgroundResource(R.drawable.cheapbtn_bkhit);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			setBackgroundResource(R.drawable.cheapbtn_bk);
			break;
		}
		// The superclass still handles the event, so click listeners set on this view fire.
		super.onTouchEvent(event);
		return true;
	}

}
