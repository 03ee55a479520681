/*
 * Shows the user's single delivery address. Each resume requests it and then shows either an empty
 * state with an add button, or the region labels and editable fields together with the nav "编辑"
 * action. That action passes the loaded fields in a bundle to the edit screen, and the add button
 * opens the add screen. Saving checks the phone number and consignee, keeps the save label
 * disabled while the request runs, and closes the screen on success.
 */
package com.zenleza.activity.mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.bean.UserAddressBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.LogUtil;
import com.zenleza.utils.StringUtil;
import com.zenleza.utils.ViewHolder;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * @ClassName: MineAddressActivity
 * @Description:收货地址页
 */
public class MineAddressActivity extends BaseActivity implements
        View.OnClickListener {

    private TextView tvSaveAddress;

    // 省份、地市、区县
    private TextView tvProvince, tvCity, tvArea;
    private EditText etName, etmobileNo, etAddress;
    private Button btnAddAddress;
    /**
     * Set only when the load returns a non-empty data object. nav_right is made visible only in
     * that same case.
     */
    private UserAddressBean addressBean;
    private TextView tvCommunity;//小区名
    private LinearLayout llProvince, llCity, llCounty, llPlot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.address_activity);
        initializeNavigation();
        initializeView();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means that returning from the add or edit screens shows the
        // latest address.
        loadDataFromServer();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("收货地址");
        nav_right_tv.setText("编辑");
        // The right nav button is handled by this activity's onClick under the nav_right case.
        nav_right.setOnClickListener(this);
    }

    @Override
    protected void initializeView() {
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvArea = (TextView) findViewById(R.id.tv_county);
        tvCommunity=(TextView)findViewById(R.id.tv_community);
        // llAdd and svAddress are alternate views. postUserAddress makes exactly one of them
        // visible.
        llAdd = ViewHolder.init(activity,R.id.llAdd);
        svAddress = ViewHolder.init(activity,R.id.svAddress);
        btnAddAddress=ViewHolder.init(activity,R.id.btnAddAddress);
        btnAddAddress.setOnClickListener(this);

        etAddress = (EditText) findViewById(R.id.et_add_address_address);
        etName = (EditText) findViewById(R.id.et_add_address_name);
        etmobileNo = (EditText) findViewById(R.id.et_add_address_phone);

        tvSaveAddress = (TextView) findViewById(R.id.tv_save_address);

        tvSaveAddress.setOnClickListener(this);

        llProvince = (LinearLayout) findViewById(R.id.ll__add_address_pro); // 省市区的选择
        llCity = (LinearLayout) findViewById(R.id.ll__add_address_city);
        llCounty = (LinearLayout) findViewById(R.id.ll__add_address_area);
        llPlot=(LinearLayout)findViewById(R.id.llPlot);

    }

    @Override
    protected void loadDataFromServer() {
        super.loadDataFromServer();
        postUserAddress();
    }

    @Override
    protected void initializeData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_save_address:
                // 保存地址
                String name = etName.getText().toString().trim();
                String mobile = etmobileNo.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                // Checks run in order: empty mobile, then mobile format via StringUtil.isMobile,
                // then blank name. The first failing check toasts and returns. The address text is
                // sent as entered, with no check.
                if (mobile.equals("")) {
                    Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                    return;
                } else if (!StringUtil.isMobile(mobile)) {
                    Toast.makeText(this, "您输入的不是手机号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isBlank(name)){
                    Toast.makeText(this,"请填写收货人姓名",Toast.LENGTH_SHORT).show();
                    return;
                }
                // Disabling the label blocks repeat taps. Every response path re-enables it:
                // success, a non-success status and onFailure.
                tvSaveAddress.setEnabled(false);
                postSaveAddress(address, mobile, name);
                break;
            case R.id.nav_right:
                Bundle bundle=new Bundle();
                // The edit screen receives the keys addressID, name, phone and address. These come
                // from addressBean, which the last successful load filled.
                bundle.putString("addressID",addressBean.getAddressId());
                bundle.putString("name",addressBean.getConsignee());
                bundle.putString("phone",addressBean.getMobileNo());
                bundle.putString("address",addressBean.getUserAddress());
                gotoActivity(EditAddressNewActivity.class, bundle);
                break;
            case R.id.btnAddAddress:
                gotoActivity(AddAddressNewActivity.class);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch(resultCode){
        }
    }

    private LinearLayout llAdd;

    /**
     * Posts the trimmed address, mobile number and consignee, together with a request code and the
     * access token. On success it toasts and finishes, which returns to the previous screen.
     */
    private void postSaveAddress(final String address, String mobileNo, String consignee) {
        RequestParams params = new RequestParams();
        params.put("address", address);
        params.put("mobileNo", mobileNo);
        params.put("consignee", consignee);
        params.put("requestCode", "20010");
        params.put("accessToken",dataManager.getAccessToken());
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                super.onSuccess(i, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    Toast.makeText(MineAddressActivity.this,"保存成功",Toast.LENGTH_SHORT).show();
                    tvSaveAddress.setEnabled(true);
                    finish();
                } else {
                    tvSaveAddress.setEnabled(true);
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                super.onFailure(i, headers, bytes, throwable);
                tvSaveAddress.setEnabled(true);
            }
        });
    }
    private ScrollView svAddress;
    private void postUserAddress() {
        RequestParams params = new RequestParams();
        params.put("requestCode", "20012");
        params.put("accessToken",dataManager.getAccessToken());
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params,
                new ZnzHttpResponse(activity) {
                    @Override
                    public void onSuccess(int i, Header[] headers, byte[] bytes) {
                        super.onSuccess(i, headers, bytes);
                        if (statusCode.equals(Constants.SUCCEED)) {
                            JSONObject data=JSON.parseObject(response.getString("data"));
                                LogUtil.e("data:"+data);

                            // A null data object, blank text or the literal "{}" all count as
                            // having no address. For example, data of {} shows llAdd and hides
                            // both the scroll view and the edit action.
                            if (data == null || StringUtil.isBlank(data.toString())||data.toString().equals("{}")){
                                llAdd.setVisibility(View.VISIBLE);
                                svAddress.setVisibility(View.GONE);
                                nav_right.setVisibility(View.GONE);
                            }else{
                                llAdd.setVisibility(View.GONE);
                                svAddress.setVisibility(View.VISIBLE);
                                nav_right.setVisibility(View.VISIBLE);
                                // The same "data" string is parsed a second time, this time into a
                                // UserAddressBean that later edits read from.
                                addressBean = JSON.parseObject(response.getString("data"),UserAddressBean.class);
                                tvCity.setText(addressBean.getCityName());
                                tvCommunity.setText(addressBean.getCommunityName());
                                tvProvince.setText(addressBean.getPName());
                                tvArea.setText(addressBean.getAreaName());
                                etmobileNo.setText(addressBean.getMobileNo());
                                etName.setText(addressBean.getConsignee());
                                etAddress.setText(addressBean.getUserAddress());

                            }
                        } else {
                            // On a non-success status, the views keep their current visibility and
                            // contents, and only the server message is toasted.
                            dataManager.showToast(message
                                    );
                        }
                    }
                });
    }
}
