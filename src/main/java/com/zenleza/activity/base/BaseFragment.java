/*
 * Base fragment that keeps the host activity as its Context and gets the DataManager when
 * attached, so both fields are null until onAttach runs.
 */
package com.zenleza.activity.base;

import android.app.Activity;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.zenleza.common.DataManager;

/**
 * 基类Fragment
 */
public class BaseFragment extends Fragment {
	protected Context context;
	protected DataManager dataManager;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		context = activity;
		dataManager = DataManager.getInstance(activity);
	}
}
