/*
 * Order entry screen. It reads amounts, address and account type from the launching intent, shows
 * them, and lets the user pick another address. On the pay button it creates the order on the
 * server and then starts payment through WXPayUtil. The created orderId is kept, so later taps pay
 * that same order. Subclasses change only putProductParams, which adds the product fields to the
 * request.
 */
package com.zenleza.activity.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.activity.mine.AdressManagementActivity;
import com.zenleza.bean.AddressBean;
import com.zenleza.common.Constants;
import com.zenleza.https.ZnzHttpClient;
import com.zenleza.https.ZnzHttpResponse;
import com.zenleza.utils.StringUtil;
import com.zenleza.wxpay.WXPayUtil;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

/**
 * 填写订单（立即购买）：收货地址、备注、金额，提交订单(30005)后微信支付。
 * 秒杀(SeckillFillOrderActivity)和购物车(MultiFillOrderActivity)继承本类，只改写商品参数。
 */
public class FillOrderActivity extends BaseActivity implements View.OnClickListener {

	private static final int REQUEST_CHOOSE_ADDRESS = 0;
	/**
	 * The address screen must return this result code for its choice to be taken; any other result
	 * keeps the current address.
	 */
	private static final int ADRESSMANAGEMENTACTIVITY_RESULT_OK = 111;

	private LinearLayout llAddress;
	private TextView tvConsignee, tvTelNumber, tvAddress, tvNoAddress, tvPay, tvShipment, tvTotalPrice;
	private EditText etRemark;
	private Button btnWeixinPay;

	/**
	 * Protected so subclasses can read them. All are intent strings and are null when the extra is
	 * missing.
	 */
	protected String payAmount, address, accountType, orderPrice, consignee, mobileNo, addressId, freight;
	/**
	 * Null until the create-order request succeeds.
	 */
	private String orderId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_fill_orders);
		payAmount = getIntent().getStringExtra("payAmount");
		address = getIntent().getStringExtra("address");
		accountType = getIntent().getStringExtra("accountType");
		orderPrice = getIntent().getStringExtra("orderPrice");
		consignee = getIntent().getStringExtra("consignee");
		mobileNo = getIntent().getStringExtra("mobileNo");
		addressId = getIntent().getStringExtra("addressId");
		freight = getIntent().getStringExtra("freight");
		// The layout is already set, and views are bound before initializeData writes to them.
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		setTitleName("填写订单");
	}

	@Override
	protected void initializeView() {
		llAddress = (LinearLayout) findViewById(R.id.ll_fill_orders_address);
		tvConsignee = (TextView) findViewById(R.id.tv_fill_orders_consignee);
		tvTelNumber = (TextView) findViewById(R.id.tv_fill_orders_telnumber);
		tvAddress = (TextView) findViewById(R.id.tv_fill_orders_address);
		tvNoAddress = (TextView) findViewById(R.id.tv_fill_orders_no_address);
		tvPay = (TextView) findViewById(R.id.tv_fill_orders_pay);
		tvShipment = (TextView) findViewById(R.id.tv_fill_orders_shipment);
		tvTotalPrice = (TextView) findViewById(R.id.tv_fill_orders_totalprice);
		etRemark = (EditText) findViewById(R.id.tv_fill_orders_remark);
		btnWeixinPay = (Button) findViewById(R.id.btn_fill_orders_weixin_pay);
		llAddress.setOnClickListener(this);
		tvNoAddress.setOnClickListener(this);
		btnWeixinPay.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		showAddress();
		// Amounts are strings from the intent, formatted by StringUtil.getRealPrice for display.
		tvPay.setText(StringUtil.getRealPrice(orderPrice) + "元");
		tvShipment.setText(StringUtil.getRealPrice(freight) + "元");
		tvTotalPrice.setText(StringUtil.getRealPrice(payAmount) + "元");
	}

	/**
	 * 显示收货地址，没有地址时提示选择
	 */
	private void showAddress() {
		// No address id means no address chosen yet, so the prompt that opens the picker replaces
		// the address block.
		if (StringUtil.isBlank(addressId)) {
			tvNoAddress.setVisibility(View.VISIBLE);
			llAddress.setVisibility(View.GONE);
		} else {
			tvNoAddress.setVisibility(View.GONE);
			llAddress.setVisibility(View.VISIBLE);
			tvConsignee.setText(consignee);
			tvTelNumber.setText(mobileNo);
			tvAddress.setText(address);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_fill_orders_address:
		case R.id.tv_fill_orders_no_address:
			// 选择收货地址
			Intent intent = new Intent(activity, AdressManagementActivity.class);
			// Both the address block and the prompt open the same picker with this extra.
			intent.putExtra("addressFromMy", "0");
			startActivityForResult(intent, REQUEST_CHOOSE_ADDRESS);
			break;
		case R.id.btn_fill_orders_weixin_pay:
			// 微信支付
			if (StringUtil.isBlank(addressId)) {
				dataManager.showToast("请选择收货地址");
			} else if (StringUtil.isBlank(orderId)) {
				postCreateOrder();
			} else {
				new WXPayUtil(activity).pay(orderId);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == ADRESSMANAGEMENTACTIVITY_RESULT_OK) {
			// The chosen AddressBean replaces all four address fields before the block is redrawn.
			AddressBean mAddress = (AddressBean) data.getSerializableExtra("choose_addressID");
			addressId = mAddress.getId();
			consignee = mAddress.getConsignee();
			mobileNo = mAddress.getMobileNo();
			address = mAddress.getAddressStr();
			showAddress();
		}
	}

	/**
	 * 商品参数：立即购买为商品ID和数量
	 */
	protected void putProductParams(RequestParams params) {
		// Default for direct purchase is the product id and count from the intent.
		params.put("productId", getIntent().getStringExtra("productId"));
		params.put("productCount", getIntent().getStringExtra("productCount"));
	}

	/**
	 * 接口：提交订单(30005)，成功后微信支付
	 */
	private void postCreateOrder() {
		RequestParams params = new RequestParams();
		params.put("accessToken", dataManager.getAccessToken());
		params.put("addressId", addressId);
		// The remark is trimmed, so an empty box sends an empty string.
		params.put("remark", etRemark.getText().toString().trim());
		params.put("accountType", accountType);
		// Each variant adds only its product fields and shares the token, address, remark and
		// account fields.
		putProductParams(params);
		params.put("requestCode", "30005");
		ZnzHttpClient.post(activity, "https://203.0.113.10/csh_api/api.do", params, new ZnzHttpResponse(activity) {
			@Override
			public void onSuccess(int status, Header[] headers, byte[] bytes) {
				// statusCode, response and message come from ZnzHttpResponse and are read only
				// after super.onSuccess has run.
				super.onSuccess(status, headers, bytes);
				if (statusCode.equals(Constants.SUCCEED)) {
					JSONObject data = JSON.parseObject(response.getString("data"));
					// Stored before paying, so a second tap pays this order instead of creating a
					// new one.
					orderId = data.getString("orderId");
					new WXPayUtil(activity).pay(orderId);
				} else {
					dataManager.showToast(message);
				}
			}
		});
	}
}
