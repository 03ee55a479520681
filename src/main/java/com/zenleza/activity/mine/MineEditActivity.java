/*
 * Lets the user edit their nickname, sex and avatar, then submits all three in one form post.
 * initializeView fills the fields from the stored temp data. Choosing the avatar goes through pick
 * or capture, then crop, then a token request, then an upload to Qiniu, and the uploaded URL
 * replaces headImage. The submit button sends the current nickname, sex and headImage. Only a
 * successful reply writes them back to temp data and closes the screen, so an uploaded avatar that
 * is never submitted is not stored locally.
 */
package com.zenleza.activity.mine;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.ImageCropUtil;
import com.zenleza.utils.ImageNetwrokUtil;
import com.zenleza.utils.LogUtil;
import com.zenleza.utils.NetUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.zenleza.view.ActionSheetDialog.ActionSheetDialog;
import com.loopj.android.http.RequestParams;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.Configuration;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.Zone;

import org.apache.http.Header;

import java.util.UUID;

public class MineEditActivity extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "RecommendUsActivity";
	private LinearLayout llSex, llAver, llNickName;
	private EditText etNickName;
	private TextView tvUserName, tvSex, tvSubmit;
	private ImageView ivAver;
	/**
	 * sex is always "1" or "2" (the submit comment reads 1 as male, 2 as female). headImage starts
	 * as the stored head_img URL and is replaced only after a successful avatar upload.
	 */
	private String sex, nickname, headImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mine_edit);

		// This default must be set before initializeView, which changes it to "2" only when the
		// stored sex is "2".
		sex = "1";
		initializeNavigation();

		initializeView();

		initializeData();

	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();

		setTitleName("个人信息");
	}

	@Override
	protected void initializeView() {

		llSex = (LinearLayout) ViewHolder.init(activity, R.id.llSex);
		llSex.setOnClickListener(this);

		llSex = (LinearLayout) ViewHolder.init(activity, R.id.llSex);
		llSex.setOnClickListener(this);

		llAver = (LinearLayout) ViewHolder.init(activity, R.id.llAver);
		tvSex = (TextView) ViewHolder.init(activity, R.id.tvSex);
		llAver.setOnClickListener(this);

		llNickName = (LinearLayout) ViewHolder
				.init(activity, R.id.llNickName);
		
		tvUserName = (TextView) ViewHolder.init(activity, R.id.tvUserName);
		ivAver = (ImageView) ViewHolder.init(activity, R.id.ivAver);
		etNickName = (EditText) ViewHolder.init(activity, R.id.etNickName);
		llNickName.setOnClickListener(this);

		tvSubmit = (TextView) ViewHolder.init(activity, R.id.tvSubmit);
		tvSubmit.setOnClickListener(this);
		
		tvUserName.setText(dataManager.readTempData("user_name"));//user_name    用户名称
		headImage = dataManager.readTempData("head_img");//head_img    头像（未上传新头像时保留原头像）
		etNickName.setText(dataManager.readTempData("nick_name"));//nick_name    昵称
		// Any stored value other than "2" shows male and leaves sex at "1".
		if (dataManager.readTempData("sex").equals("2")) {
			sex = "2";
			tvSex.setText("女");
		}else {
			tvSex.setText("男");
		}
		// The stored avatar is loaded into ivAver only when a non-blank URL exists; otherwise the
		// layout's own image stays.
		if (!StringUtil.isBlank(dataManager.readTempData("head_img"))) {
			ImageNetwrokUtil.getInstance(activity).setBitmap(dataManager.readTempData("head_img"), ivAver, true);
		}
	};

	@Override
	protected void loadDataFromServer() {
		super.loadDataFromServer();
		// Only the loading indicator and, when offline, a toast happen here; no request is sent.
		showLoding();
		if (!NetUtil.isNetworkAvailable(activity)) {
			dataManager.showToast(R.string.NoSignalException);
		}
	}

	@Override
	protected void initializeData() {

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.tvSubmit:

			// The nickname is trimmed before the blank check, so input of only spaces is rejected
			// with a toast and nothing is posted.
			nickname = etNickName.getText().toString().trim();
			if (StringUtil.isBlank(nickname)) {
				dataManager.showToast("请输入昵称");
			}else {
				postUserInfoEdit();
			}
			break;
		case R.id.llAver:
			ImageCropUtil.getInstance(activity).showPhotoGraphOrAlbum(activity);
			break;

		case R.id.llSex:

			new ActionSheetDialog(activity).builder().setCancelable(true)
					.setCanceledOnTouchOutside(true)
					.addSheetItem("男", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						
						@Override
						public void onClick(int which) {
							sex = "1";
							tvSex.setText("男");
						}
					}).addSheetItem("女", ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
						
						@Override
						public void onClick(int which) {
							sex = "2";
							tvSex.setText("女");						}
					}).show();

			break;

		default:
			break;
		}
	}
	
	//更新用户信息
	private void postUserInfoEdit() {
		// Sends whatever sex and headImage hold at this moment, which may be the unchanged stored
		// values.
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken()); //accessToken  用户令牌
		params.put("requestCode", "10005"); //requestCode  业务类型
		params.put("nickname", nickname); //nickname  用户昵称
		params.put("headImage", headImage); //headImage   用户头像
		params.put("sex", sex); //sex   性别（1男，2女）

		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
				new ZnzHttpResponse(activity) {

					@Override
					public void onSuccess(int status, Header[] headers,
							byte[] errorResponse) {
						super.onSuccess(status, headers, errorResponse);
						// Temp data is updated only on success, so a failed submit leaves the old
						// values for the next time the screen opens.
						if (statusCode.equals(Constants.SUCCEED)) { //成功
							dataManager.showToast("修改成功");
							dataManager.saveTempData("nick_name", nickname);
							dataManager.saveTempData("sex", sex);
							dataManager.saveTempData("head_img", headImage);

							finish();
							// 服务器验证通过
						} else { //失败
							dataManager.showToast(message);
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] responseBody, Throwable e) {
						super.onFailure(statusCode, headers, responseBody, e);
					}

				});

	}
	
	// 回调

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Cancelled pick, capture or crop results are ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// 如果是直接从相册获取
			case ImageCropUtil.PHOTO_PICKED_WITH_DATA:
				// Both album picks and camera shots are sent into the crop step, whose result
				// returns under PHOTO_CROP_WITH_DATA.
				ImageCropUtil.getInstance(context).startPhotoZoom(data.getData());
				break;
			// 取得裁剪后的图片
			case ImageCropUtil.PHOTO_CROP_WITH_DATA:
				// The cropped bitmap is kept on the shared ImageCropUtil instance. The upload
				// later reads its file through getRequestImageFile on that same instance.
				ImageCropUtil.getInstance(context).cameraBitmap = data.getParcelableExtra("data");
				if (NetUtil.isNetworkAvailable((Activity) context)) {
					requestQiniu();
					
				}else {
					dataManager.showToast(R.string.NoSignalException);
				}
				
				break;
			// 如果是调用相机拍照时
			case ImageCropUtil.CAMERA_WITH_DATA:
				ImageCropUtil
						.getInstance(context)
						.startPhotoZoom(
								Uri.fromFile(ImageCropUtil.getInstance(context)
										.getmCurrentPhotoFile()));
				break;
			default:
				break;

			}
		}
	}
	
	//获取秘钥
	private void requestQiniu() {
		// Request code 60001 asks the server for an upload token; the upload itself starts only
		// after a success reply.
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("requestCode", "60001");
	
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
				new ZnzHttpResponse(activity) {
					
					@Override
					public void onSuccess(int status, Header[] headers,
							byte[] errorResponse) {
						super.onSuccess(status, headers, errorResponse);
						
						//上传七牛
					     
				        JSONObject response = JSON.parseObject(content);
						if (statusCode.equals(Constants.SUCCEED)) {
							// The "data" string is the upload token, passed as the third argument
							// of uploadManager.put.
							String keySever = response.getString("data");
							 final String host = System.getProperty("zenleza.server"); // 服务器设置 zenleza.server（未设置时上传到七牛）
							 Uri up = Uri.parse(System.getProperty("zenleza.upload", String.valueOf(host))); // 上传服务器设置 zenleza.upload
							 UploadManager uploadManager = host == null ? new UploadManager() : new UploadManager(new Configuration.Builder().zone(new Zone(up.getHost(), up.getHost(), null, null)).upPort(up.getPort()).build());
							 // The current milliseconds plus a random UUID give each upload its
							 // own object name ending in ".png".
							 String key = System.currentTimeMillis() + UUID.randomUUID().toString() + ".png";
					        uploadManager.put(ImageCropUtil.getInstance(activity).getRequestImageFile(),key,keySever,
					            new UpCompletionHandler() {
					        @Override
					        public void complete(String key, ResponseInfo info, org.json.JSONObject res) {
					          
					          LogUtil.e("qiniu:" + key + ", " + info + ","+res);
					          // On a non-200 upload, headImage keeps its previous value and only
					          // the log line records the failure.
					          if (info.statusCode != 200) { // 上传失败
					          	return;
					          }
					          // This changes only the in-memory field and the preview; the server
					          // learns the new URL only when the form is submitted.
					          headImage = (host == null ? "http://media-bucket.example/" : host + "/files/") + key;
					          ImageNetwrokUtil.getInstance(activity).setBitmap(headImage, ivAver, true);
					        }
					      },
					      null);
						}else {
							dataManager.showToast(response.getString("message"));
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
							byte[] errorResponse, Throwable e) {
						super.onFailure(statusCode, headers, errorResponse, e);
						dataManager.showToast("请求失败");
						error.printStackTrace();
					}
				});
	}
	
	

}
