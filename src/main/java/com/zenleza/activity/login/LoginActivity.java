/*
 * Logs a user in by phone number and a one-time code. The code button starts a 60-second countdown
 * and posts request code 10001, keeping the returned data in validateCode. The login button checks
 * the typed code against validateCode and, on a match, posts request code 10002. A successful
 * reply stores the user and community fields through dataManager, opens the home tabs and
 * registers the phone number as a push alias on a background task. The login button and progress
 * dialog stay locked for the request and are released in each success branch and on failure.
 */
package com.zenleza.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.R;
import com.zenleza.activity.TabHomeActivity;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.bean.LocationVillageBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.LogUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.view.LoadingProgressDialog;
import com.loopj.android.http.RequestParams;
import com.umeng.message.PushAgent;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Login UI
 *
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "LoginActivity";

	private EditText mUsername;
	private EditText mPassWord;
	private TextView mButton;
	private TextView ivCode;

	private String mobilePhone;

	/**
	 * Starts empty so login is refused by the isBlank check until a code request has succeeded.
	 */
	private String validateCode="";

	private PushAgent mPushAgent;

	private LoadingProgressDialog pd;

	private CountDownTimer timer;

	private List<LocationVillageBean> searchList=new ArrayList<LocationVillageBean>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_layout);
		// The push agent is enabled here and kept in a field because AddAliasTask uses it after a
		// successful login.
		mPushAgent = PushAgent.getInstance(this);
		mPushAgent.enable();
		initializeView();
	}

	@Override
	protected void initializeView() {
		// Finds to UI reference.
		mUsername = (EditText) findViewById(R.id.edit_login_id);
		mUsername.setText(dataManager.readTempData("userId"));
		mPassWord = (EditText) findViewById(R.id.edit_login_pwd);
		mButton = (TextView) findViewById(R.id.btn_login);
		ivCode=(TextView) findViewById(R.id.img_login_code);

		mButton.setOnClickListener(this);
		ivCode.setOnClickListener(this);

		mUsername.setText(dataManager.readTempData("user_name"));
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_login_code:
			// The phone number is trimmed first, so input of only spaces counts as empty and no
			// code is requested.
			if (TextUtils.isEmpty(mUsername.getText().toString().trim())) {
				dataManager.showToast("请输入手机号");
			}else {
				// Moves focus to the code field so the user can type the code while waiting for
				// it.
				mPassWord.setFocusable(true);
				mPassWord.setFocusableInTouchMode(true);
				mPassWord.requestFocus();
				mPassWord.findFocus();

				// Locks the button for 60000 ms, ticking every 1000 ms; onFinish re-enables it and
				// sets the resend label.
				ivCode.setEnabled(false);
				timer = new CountDownTimer( 60000,1000 ) {

					@Override
					public void onTick( long millisUntilFinished ) {

						// Integer division gives whole seconds, e.g. 59999 ms left shows 59.
						ivCode.setText( "剩余" + millisUntilFinished / 1000 + "秒" );
					}

					@Override
					public void onFinish() {

						ivCode.setText( "重新发送" );
						ivCode.setEnabled( true );
					}
				};
				// The countdown starts before the request is sent, so it runs whether or not the
				// request succeeds.
				timer.start();

				getValidateCode();
			}
			break;
		case R.id.btn_login:
			// Checks run in order: phone, typed code, received code, then equality. Only the first
			// failing check shows its toast.
			if (TextUtils.isEmpty(mUsername.getText().toString().trim())) {
				dataManager.showToast("请输入手机号");
			}else if(StringUtil.isBlank(mPassWord.getText().toString().trim())){
				dataManager.showToast("请输入验证码");
			}else if(StringUtil.isBlank(validateCode)) {
				dataManager.showToast( "请输入验证码" );
			}else if(!validateCode.equals(mPassWord.getText().toString().trim())){
				dataManager.showToast("验证码不正确");
			}else {
				// Disabled against a second tap while the request runs; postLogin's callbacks
				// re-enable it on success, error and failure.
				mButton.setEnabled(false);
				showPd(activity);
				postLogin();
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so its callbacks no longer update the button after the activity is
		// destroyed.
		if (timer != null) {
			timer.cancel();
		}
	}

	private void goToMain(){
		Intent intent=new Intent(LoginActivity.this, TabHomeActivity.class);
		// CLEAR_TOP removes any activities above an existing TabHomeActivity in the task, and
		// finish drops this screen, so Back does not return to login.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Posts the trimmed phone number with request code 10002. The success handler stores the
	 * session; the failure handler only restores the UI.
	 */
	private void postLogin(){
		RequestParams params=new RequestParams();
		params.put( "mobilePhone",mUsername.getText().toString().trim() );
		params.put("requestCode","10002" );
		ZnzHttpClient.post(activity,"https://203.0.113.10/csh_api/userApi.do",params,new ZnzHttpResponse(activity){
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				super.onSuccess(status, headers, bytes);
				// Any status other than Constants.SUCCEED shows the reply's message as a toast.
				if(statusCode.equals(Constants.SUCCEED)){
					mButton.setEnabled(true);
					cancelProgressDialog();
					// Parsed twice because data is a JSON string, and its token field is another
					// JSON string that holds accessToken.
					JSONObject dataJson= JSON.parseObject(response.getString("data"));
					String accessToken=JSON.parseObject(dataJson.getString( "token" )).getString( "accessToken" );
					String nickname=dataJson.getString("nickname");
					String mobilePhone=dataJson.getString("mobilePhone");
					String sex=dataJson.getString("sex");
					String headImg=dataJson.getString("headImage");
					String user_community_id=dataJson.getString("communityId");
					String user_community=dataJson.getString("communityName");
					String user_province=dataJson.getString("pName");
					String user_area=dataJson.getString("areaName");
					String user_city=dataJson.getString("cityName");

					LogUtil.e("accessToken received");

					// initializeView reads user_name back to prefill the phone field on the next
					// visit. AddAddressNewActivity reads the province, city, area and community
					// keys.
					dataManager.saveTempData("access_token",accessToken);
					dataManager.saveTempData("user_name",mobilePhone);
					dataManager.saveTempData("sex",sex);
					dataManager.saveTempData("nick_name",nickname);
					dataManager.saveTempData("head_img",headImg);
					dataManager.saveTempData("user_community_id",user_community_id);
					dataManager.saveTempData("user_community",user_community);
					dataManager.saveTempData("user_province",user_province);
					dataManager.saveTempData("user_area",user_area);
					dataManager.saveTempData("user_city",user_city);
					// A non-blank community name also becomes location_village and sets has_shop
					// to true. A blank one only sets has_shop to false.
					if(!StringUtil.isBlank(user_community)){
						dataManager.saveTempData("location_village", user_community);
						dataManager.saveBooleanTempData("has_shop",true);
					}else {
						dataManager.saveBooleanTempData("has_shop",false);
					}
					// The alias task is created after goToMain has called finish; finish does not
					// stop this callback, so the task still runs.
					goToMain();

					new AddAliasTask(mobilePhone,"ALL_USER").execute();
				}else{
					mButton.setEnabled(true);
					cancelProgressDialog();
					dataManager.showToast(message);
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(status, headers, bytes, throwable);
				mButton.setEnabled(true);
				cancelProgressDialog();
			}
		});
	}

	private void getValidateCode(){
		RequestParams params=new RequestParams();
		params.put("requestCode","10001");
		params.put("mobilePhone",mUsername.getText().toString().trim() );
		ZnzHttpClient.post(activity,"https://203.0.113.10/csh_api/userApi.do",params,new ZnzHttpResponse(activity){
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				super.onSuccess(status, headers, bytes);
				if(statusCode.equals(Constants.SUCCEED)){
					validateCode=response.getString("data");
				}else {
					dataManager.showToast(message);
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(status, headers, bytes, throwable);
			}
		});
	}

	private void postSearch(){
		RequestParams params=new RequestParams();
		params.put( "accessToken", dataManager.getAccessToken() );
		params.put( "requestCode", "40001" );
		params.put( "name", "翠岭银河A区" );
		ZnzHttpClient.post(activity,"https://203.0.113.10/csh_api/api.do",params,new ZnzHttpResponse(activity){
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				super.onSuccess(status, headers, bytes);
				if(statusCode.equals(Constants.SUCCEED)){
					JSONObject dataJson=JSON.parseObject(response.getString( "data" ));

					searchList.addAll(JSON.parseArray(dataJson.getString("objects"), LocationVillageBean.class));
					LogUtil.e("cccccc2");
					postCommunity(searchList.get(0).getId(),0);

				}else {
					dataManager.showToast( message );
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(status, headers, bytes, throwable);
			}
		});
	}

	private void postCommunity(String communityId,final int position){
		RequestParams params=new RequestParams();
		params.put("accessToken",dataManager.getAccessToken());
		params.put("requestCode","40005");
		params.put("communityId",communityId);
		ZnzHttpClient.post(activity,"https://203.0.113.10/csh_api/api.do",params,new ZnzHttpResponse(activity){
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				super.onSuccess(status, headers, bytes);
				if(statusCode.equals(Constants.SUCCEED)){
					dataManager.saveTempData( "user_community_id", searchList.get( position ).getId() );
					dataManager.saveTempData( "location_village", searchList.get( position ).getName() );
					dataManager.saveTempData( "user_community", searchList.get( position ).getName());

					dataManager.saveTempData("user_province", searchList.get(position).getProvinceName());
					dataManager.saveTempData("user_area", searchList.get(position).getAreaName());
					dataManager.saveTempData("user_city", searchList.get(position).getCityName());

					LogUtil.e("cccccc3");

					goToMain();
				}else{
					dataManager.showToast(message);
				}
			}

			@Override
			public void onFailure(int status, Header[] headers, byte[] bytes, Throwable throwable) {
				super.onFailure(status, headers, bytes, throwable);
			}
		});
	}


	/**
	 * Calls addAlias off the main thread. An exception is printed and turned into false, and the
	 * result is only logged.
	 */
	class AddAliasTask extends AsyncTask<Void, Void, Boolean> {
		String alias =null;
		String aliasType = null;

		public AddAliasTask(String aliasString, String aliasTypeString) {
			this.alias = aliasString;
			this.aliasType = aliasTypeString;

		}

		@Override
		protected Boolean doInBackground(Void... params) {
			try {
				return mPushAgent.addAlias(alias, aliasType);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			if (Boolean.TRUE.equals(result)) {
				LogUtil.i("alias was set successfully.");
			}else{
				LogUtil.e("fail");
			}
		}
	}




	/**
	 * Each call replaces pd with a new dialog, so cancelProgressDialog can only dismiss the most
	 * recent one.
	 */
	private void showPd(Context context) {
		pd=createDialog(context);
		pd.show();
	}

	/**
	 * Assigns pd as well as returning it, so showPd's assignment stores the same instance.
	 */
	private LoadingProgressDialog createDialog(Context context) {
		pd = new LoadingProgressDialog(context);
		return pd;
	}

	/**
	 * Does nothing if no dialog has been created yet or the current one is already hidden.
	 */
	private void cancelProgressDialog(){
		if (pd!=null){
			if (pd.isShowing()){
				pd.dismiss();
			}
		}
	}


}
