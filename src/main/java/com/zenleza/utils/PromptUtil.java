/*
 * Shows and dismisses one blocking progress dialog with a custom layout. A single shared instance
 * is retargeted to the calling activity on every getInstance call. createLodingDialog must run
 * after that call so the dialog is built on the current activity.
 */
package com.zenleza.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.zenleza.R;

public class PromptUtil {
	/**
	 * The singleton takes the activity of each getInstance call, so dialogs are created against
	 * the activity that asks for them.
	 */
	private static PromptUtil instance;
	private Activity activity;
	private ProgressDialog lodingDialog;
	private Window window;
	
	public PromptUtil(Activity activity) {
		this.activity = activity;
		this.window = activity.getWindow();
	}
	
	public static synchronized PromptUtil getInstance(Activity activity) {
		if (instance == null) {
			instance = new PromptUtil(activity);
		}
		instance.activity = activity;
		instance.window = activity.getWindow();
		return instance;
	}
	
	public void createLodingDialog() {
    	// Any previous dialog is dismissed first, so only one dialog is tracked at a time.
    	if (lodingDialog != null) {
    		cancalLodingDialog();
    	}
    	lodingDialog = new ProgressDialog(activity);
    	// Touches outside the dialog do not dismiss it.
    	lodingDialog.setCanceledOnTouchOutside(false);
    	View layoutView = LayoutInflater.from(activity).inflate(R.layout.include_common_remind, null);
        ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(
    			ViewGroup.LayoutParams.MATCH_PARENT, 
    			ViewGroup.LayoutParams.MATCH_PARENT);
        layoutView.setLayoutParams(layoutParam);
        lodingDialog.setContentView(layoutView);
        lodingDialog.show();
    }
    
    public void cancalLodingDialog() {
		// The reference is cleared only when the dialog was showing; a dialog that exists but is
		// hidden stays referenced.
		if (lodingDialog != null && lodingDialog.isShowing()) {
			lodingDialog.dismiss();
			lodingDialog = null;
		}
	}
	
}
