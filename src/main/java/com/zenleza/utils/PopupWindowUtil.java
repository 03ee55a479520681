/*
 * Lazily created singleton that holds a Context and the DataManager obtained for that context; the
 * first context passed to getInstance is the one it keeps.
 */
package com.zenleza.utils;

import android.app.Activity;
import android.content.Context;

import com.zenleza.common.DataManager;

public class PopupWindowUtil {
	private static PopupWindowUtil instance;
	private DataManager dataManager;
	private Context mContext;
	private Activity activity;
	
	public PopupWindowUtil(Context context) {
		this.mContext = context;
		dataManager = DataManager.getInstance(mContext);
	}
	
	
	public static synchronized PopupWindowUtil getInstance(Context context) {
		if (instance == null) {
			instance = new PopupWindowUtil(context);
		}
		return instance;
	}
	
}
