/*
 * Collects a new shipping address. Province, city, county and community labels are filled from
 * temp data that LoginActivity saves as user_province, user_city, user_area and user_community.
 * Save validates the phone and name, then posts request code 20010 with the access token. A
 * successful reply closes the screen.
 */
package com.zenleza.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.StringUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 描述:收货地址
 *
 */
public class AddAddressNewActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout llProvince;
	private LinearLayout llCity;
	private LinearLayout llCounty;
	private LinearLayout llPlot;
	private TextView tvProvince;
	private TextView tvCity;
	private TextView tvCounty;
	private TextView tvCommunity;
	private EditText etName;
	private EditText etmobileNo;
	private EditText etAddress;
	private TextView tvSaveAddress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_address_new);
		initializeNavigation();
		initializeView();

	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		setTitleName("新增收货地址");
	}

	@Override
	protected void initializeView() {
		tvProvince= (TextView) findViewById(R.id.tv_province);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvCounty = (TextView) findViewById(R.id.tv_county);
		tvCommunity = (TextView) findViewById(R.id.tv_community);

		// These labels only display the stored values; readTempData supplies whatever was last
		// saved under each key.
		tvProvince.setText(dataManager.readTempData("user_province"));
		tvCity.setText(dataManager.readTempData("user_city"));
		tvCounty.setText(dataManager.readTempData( "user_area" ));
		tvCommunity.setText( dataManager.readTempData( "user_community" ) );

		etAddress = (EditText) findViewById( R.id.et_add_address_address );
		etName = (EditText) findViewById( R.id.et_add_address_name );
		etmobileNo = (EditText) findViewById( R.id.et_add_address_phone );

		tvSaveAddress= (TextView) findViewById( R.id.tv_save_address );
		tvSaveAddress.setOnClickListener( this );

		llProvince = (LinearLayout) findViewById( R.id.ll__add_address_pro );
		llCity= (LinearLayout) findViewById( R.id.ll__add_address_city );
		llCounty = (LinearLayout) findViewById( R.id.ll__add_address_area );
		llPlot = (LinearLayout) findViewById( R.id.llPlot );

		// Puts the cursor in the name field when the screen opens.
		etName.setFocusable(true);
		etName.requestFocus();
		etName.setFocusableInTouchMode(true);
		etName.requestFocusFromTouch();

	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_save_address:
				String name=etName.getText().toString().trim();
				String mobileNo=etmobileNo.getText().toString().trim();
				String address=etAddress.getText().toString().trim();
				// Checks run in order: empty phone, a phone that StringUtil.isMobile rejects, then
				// blank name. The address is not checked, so an empty address is sent as an empty
				// string.
				if(mobileNo.equals("")) {
					Toast.makeText(AddAddressNewActivity.this,"请填写手机号码",Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isMobile(mobileNo)==false){
					Toast.makeText(AddAddressNewActivity.this,"您输入的不是手机号",Toast.LENGTH_SHORT).show();
				}else if(StringUtil.isBlank(name)==true){
					Toast.makeText(AddAddressNewActivity.this,"请填写收货人姓名",Toast.LENGTH_SHORT).show();
				}else {
					// Disabled against repeated taps while the request runs; each callback path
					// re-enables it.
					tvSaveAddress.setEnabled(false);
					postAddress(address,mobileNo,name);
				}
				break;
			default:
				break;
		}


	}
	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		switch (resultCode) {
		default:
			break;
		}

	}

	/**
	 * The name field is sent as consignee and the phone as mobileNo. All values are already
	 * trimmed by onClick.
	 */
	private void postAddress(String address,String mobileNo,String consignee){
		RequestParams params=new RequestParams();
		params.put( "address", address);
		params.put( "mobileNo", mobileNo);
		params.put( "consignee", consignee );
		params.put( "requestCode", "20010" );
		params.put( "accessToken", dataManager.getAccessToken() );
		ZnzHttpClient.post(activity,"https://203.0.113.10/csh_api/api.do",params,new ZnzHttpResponse(activity){
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				super.onSuccess(status, headers, bytes);
				if(statusCode.equals(Constants.SUCCEED)){
					Toast.makeText( AddAddressNewActivity.this,"保存成功",Toast.LENGTH_SHORT ).show();
					tvSaveAddress.setEnabled( true );
					// Closes the form after the success toast, returning to the previous screen.
					finish();
				}else{
					tvSaveAddress.setEnabled( true );
					dataManager.showToast(message);
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(status, headers, bytes, throwable);
				// A failed request re-enables the button, and this handler shows no toast of its
				// own.
				tvSaveAddress.setEnabled( true );
			}
		});
	}

}
