/*
 * Callback that receives a raw MotionEvent.
 */
package com.zenleza.view;

import android.view.MotionEvent;

public interface AbOnTouchListener {

	public void onTouch(MotionEvent ev);

}
