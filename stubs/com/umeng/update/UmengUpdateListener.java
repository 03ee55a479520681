package com.umeng.update;

/**
 * Stand-in for Umeng update's listener (the SDK is served by no registry).
 * updateStatus as the app compares it: 0 update, 1 no update, 2 no wifi, 3 time out.
 */
public interface UmengUpdateListener {
	void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
