/*
 * Shows the join-as-merchant screen with a phone button that offers to dial a configured number;
 * the navigation back button, the other-village text and the system back key all close the screen.
 */
package com.zenleza.activity.location;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.ActionSheetDialog.UIAlertDialog;

/**
 * 类描述：申请入驻商家
 * */
public class JoinCooperationActivity extends BaseActivity implements View.OnClickListener {

	private ImageView ivPhone; 
	
	private TextView tvOthereVillage;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_cooperation);
		initializeNavigation();
		initializeView();
		initializeData();
	}
	
	/**
	 * @覆写加载导航条方法  
	 * */
	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		// The navigation left button reaches onClick only because this registers the activity as
		// its listener.
		nav_left.setOnClickListener(this);
	}

	@Override
	protected void initializeView() {
		ivPhone = ViewHolder.init(activity, R.id.ivPhone);
		tvOthereVillage = ViewHolder.init(activity, R.id.tvOthereVillage);
		
		ivPhone.setOnClickListener(this);
		tvOthereVillage.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.nav_left:
			finish();
			break;
		case R.id.ivPhone:
			// The dialog message and the dialed number both come from R.string.phone_number, so
			// they always match.
			UIAlertDialog dialog = new UIAlertDialog(activity).builder().
							setMsg(activity.getResources().getString(R.string.phone_number));
				    dialog.setNegativeButton("取消",new View.OnClickListener(){

						@Override
						public void onClick(View v) {
							
						}
					}).
					setPositiveButton("拨打", new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// The dial action opens the dialer with the number filled in and
							// leaves placing the call to the user, so no call permission is
							// needed.
							Intent phoneIntent = new Intent("android.intent.action.DIAL", 
							Uri.parse("tel:" + getString(R.string.phone_number)));
							startActivity(phoneIntent);
						}
					}).show(); 
			break;
		case R.id.tvOthereVillage:
			finish();
			break;
		default:
			break;
		}
	}
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}
}
