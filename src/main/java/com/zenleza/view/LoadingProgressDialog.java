/*
 * Title-less dialog showing the loading layout; touching outside it does not close it.
 */
package com.zenleza.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

import com.zenleza.R;

/**
 * 加载中对话框
 */
public class LoadingProgressDialog extends Dialog {

	public LoadingProgressDialog(Context context) {
		super(context);
		// requestWindowFeature must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.loading_progress_dialog);
		setCanceledOnTouchOutside(false);
	}
}
