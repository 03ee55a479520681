/*
 * Scroll callback that reports position updates plus scroll-to-right, scroll-to-left and stopped
 * events.
 */
package com.zenleza.view;

/**
 * 滚动的监听器
 */
public interface AbOnScrollListener {

	/**
	 * 滚动时回调
	 * 
	 * @param whell
	 */
	void onScroll(int whell);

	void onScrollToRight();

	void onScrollToLeft();

	void onScrollStoped();

}
