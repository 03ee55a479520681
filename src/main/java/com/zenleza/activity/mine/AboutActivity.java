/*
 * Shows the app version and three rows: a Umeng update check, a support phone dialog and the
 * website opened in a browser. The title is set before the views are bound.
 */
package com.zenleza.activity.mine;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.utils.StringUtil;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * 	目　　的:关于我们
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{

	private LinearLayout llCheckUpdate;
	private LinearLayout ll_phone;
	private LinearLayout ll_web;
	private TextView tv_about_version;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_activity_layout);
		initializeNavigation();
		initializeView();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		setTitleName("关于我们");
	}

	@Override
	protected void initializeView() {
		tv_about_version = (TextView) findViewById(R.id.tv_about_version);
		// The version label is filled once, when the screen is created.
		tv_about_version.setText(StringUtil.getVersionName(this));
		llCheckUpdate = (LinearLayout) findViewById(R.id.ll__about_update);
		llCheckUpdate.setOnClickListener(this);
		ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
		ll_phone.setOnClickListener(this);
		ll_web = (LinearLayout) findViewById(R.id.ll_web);
		ll_web.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {

	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll__about_update:// 当前版本
			// With auto popup turned off, the update dialog appears only from case 0 below. Status
			// values outside 0 to 3 show nothing.
			UmengUpdateAgent.update(context);
			UmengUpdateAgent.setUpdateAutoPopup(false);
			UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
				@Override
				public void onUpdateReturned(int updateStatus,
						UpdateResponse updateInfo) {
					switch (updateStatus) {
					case 0: // has update
						UmengUpdateAgent.showUpdateDialog(context, updateInfo);
						break;
					case 1: // has no update
						Toast.makeText(context, "当前为最新版本",
								Toast.LENGTH_SHORT).show();
						break;
					case 2: // none wifi
						Toast.makeText(context, "没有wifi连接， 只在wifi下更新",
								Toast.LENGTH_SHORT).show();
						break;
					case 3: // time out
						Toast.makeText(context, "超时", Toast.LENGTH_SHORT)
								.show();
						break;
					}
				}
			});
			break;
		case R.id.ll_phone:// 客服电话

			// The message and the dialled number both come from R.string.phone_number. Cancel does
			// nothing in its own handler.
			new UIAlertDialog(this)
					.builder()
					.setMsg(getResources().getString(R.string.phone_number))
					.setNegativeButton("取消", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
						}
					}).setPositiveButton("拨打", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// ACTION_DIAL opens the dialer with the tel: number filled in; the
							// user still has to place the call.
							Intent phoneIntent = new Intent(
									"android.intent.action.DIAL",
									Uri.parse("tel:"
											+ getResources().getString(
													R.string.phone_number)));
							startActivity(phoneIntent);
						}
					}).show();
			break;
		case R.id.ll_web:		//官方网站
			// ACTION_VIEW on an http URI is handled by an app that can show web pages, usually a
			// browser.
			Uri uri = Uri.parse("http://www.lifestyle-shop.example");
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;


		default:
			break;
		}
	}
}
