/*
 * Edits an existing delivery address whose id and current consignee, phone and street text arrive
 * as intent extras from the address list. The province, city, area and community labels are filled
 * from the temporary data in dataManager, and cannot be changed here. Tapping the province row
 * only shows a message. On save, onClick validates the form and disables the save button.
 * postAddress then sends the changes, and its callbacks re-enable the button and close the screen
 * on SUCCEED.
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

public class EditAddressNewActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Of these rows, only llProvince gets a click listener; the city, county and plot rows are
     * looked up but not made clickable.
     */
    private LinearLayout llProvince, llCity, llCounty,llPlot;
    private TextView tvCounty, tvCity, tvProvince,tvCommunity;
    private TextView tvSaveAddress;
    private EditText etName;
    private EditText etmobileNo;
    private EditText etAddress;
    /**
     * Initial values taken from the intent; onClick declares locals with the same names, so these
     * fields are only used to prefill the form.
     */
    private String name, phone, address;
    /**
     * Sent as "addressId" so the server updates this record instead of creating a new one.
     */
    private String addressID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_address_new);
        addressID= getIntent().getStringExtra("addressID");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        address = getIntent().getStringExtra("address");
        initializeNavigation();
        initializeView();
    }

    @Override
    protected void initializeNavigation() {
        super.initializeNavigation();
        setTitleName("编辑收货地址");
    }

    @Override
    protected void initializeView() {
        tvProvince = (TextView) findViewById(R.id.tv_province);
        tvCity = (TextView) findViewById(R.id.tv_city);
        tvCounty = (TextView) findViewById(R.id.tv_county);
        tvCommunity = (TextView) findViewById(R.id.tv_community);
        // The region labels come from values kept in dataManager, not from the intent, so they
        // reflect the stored region.
        tvProvince.setText(dataManager.readTempData("user_province"));
        tvCity.setText(dataManager.readTempData("user_city"));
        tvCounty.setText(dataManager.readTempData("user_area"));
        tvCommunity.setText(dataManager.readTempData("user_community"));
        etAddress = (EditText) findViewById(R.id.et_add_address_address);
        etName = (EditText) findViewById(R.id.et_add_address_name);
        etmobileNo = (EditText) findViewById(R.id.et_add_address_phone);
        tvSaveAddress = (TextView) findViewById(R.id.tv_save_address);
        tvSaveAddress.setOnClickListener(this);
        llProvince = (LinearLayout) findViewById(R.id.ll__add_address_pro);
        llCity = (LinearLayout) findViewById(R.id.ll__add_address_city);
        llCounty = (LinearLayout) findViewById(R.id.ll__add_address_area);
        llPlot= (LinearLayout) findViewById(R.id.llPlot);
        llProvince.setOnClickListener(this);
        etName.setText(name);
        etmobileNo.setText(phone);
        etAddress.setText(address);
        // The name field gets focus when the screen opens.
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
            case R.id.ll__add_address_pro:
                dataManager.showToast("省份不能更改");
                break;
            case R.id.tv_save_address:
                String name = etName.getText().toString().trim();
                String mobile = etmobileNo.getText().toString().trim();
                String address = etAddress.getText().toString().trim();
                // Validation runs in order: the mobile number must be non-empty, then pass
                // StringUtil.isMobile, then the consignee name must be non-blank. Each failure
                // shows a toast and stops before any request. The street address is not checked.
                if (mobile.equals("")) {
                    Toast.makeText(this, "请填写手机号码", Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    if (!StringUtil.isMobile(mobile)) {
                        Toast.makeText(this, "您输入的不是手机号", Toast.LENGTH_SHORT).show();
                        break;
                    }
                }
                if (StringUtil.isBlank(name)) {
                    Toast.makeText(this, "请填写收货人姓名", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Disabling the button stops a second tap from sending a duplicate update while
                // the request is pending. Every callback in postAddress turns it back on.
                tvSaveAddress.setEnabled(false);
                postAddress(address,mobile,name);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result code falls through to default and is ignored.
        switch (resultCode) {
            default:
                break;
        }
    }

    /**
     * 接口：地址修改(20011)
     */
    private void postAddress(String address,String mobileNo,String consignee) {
        RequestParams params = new RequestParams();
        params.put("addressId", addressID);
        params.put("address", address);
        params.put("mobileNo", mobileNo);
        params.put("consignee", consignee);
        params.put("requestCode", "20011");
        params.put("accessToken", dataManager.getAccessToken());
        ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
            @Override
            public void onSuccess(int status, Header[] headers, byte[] bytes) {
                super.onSuccess(status, headers, bytes);
                if (statusCode.equals(Constants.SUCCEED)) {
                    Toast.makeText(EditAddressNewActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                    // The button is re-enabled before finishing, and also in the error and failure
                    // paths, so it is never left disabled after a response.
                    tvSaveAddress.setEnabled(true);
                    EditAddressNewActivity.this.finish();
                } else {
                    tvSaveAddress.setEnabled(true);
                    dataManager.showToast(message);
                }
            }

            @Override
            public void onFailure(int status, Header[] headers, byte[] bytes, Throwable throwable) {
                // On a transport failure the base handler runs first, then the save button is
                // re-enabled so the user can retry.
                super.onFailure(status, headers, bytes, throwable);
                tvSaveAddress.setEnabled(true);
            }
        });
    }
}
