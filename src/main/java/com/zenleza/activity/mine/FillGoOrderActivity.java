/*
 * Payment screen for an existing unpaid order. It takes the OrderBean, amounts and remark from the
 * launching intent, shows the order's address and prices, and pays the order's id through
 * WXPayUtil when the button is tapped. Unlike FillOrderActivity, it creates no order.
 */
package com.zenleza.activity.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenleza.R;
import com.zenleza.activity.base.BaseActivity;
import com.zenleza.bean.OrderBean;
import com.zenleza.utils.StringUtil;
import com.zenleza.wxpay.WXPayUtil;

/**
 * 去付款：显示未支付订单，微信支付
 */
public class FillGoOrderActivity extends BaseActivity implements View.OnClickListener {

	private TextView tvConsignee, tvTelNumber, tvAddress, tvPay, tvShipment, tvTotalPrice, tvRemark;
	private Button btnWeixinPay;

	private String payAmount, freight, remark;
	private OrderBean order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_go_fill_orders);
		payAmount = getIntent().getStringExtra("payAmount");
		freight = getIntent().getStringExtra("freight");
		remark = getIntent().getStringExtra("remark");
		// The order extra must be present, because initializeData and the pay button both read it.
		order = (OrderBean) getIntent().getSerializableExtra("order");
		initializeNavigation();
		initializeView();
		initializeData();
	}

	@Override
	protected void initializeNavigation() {
		super.initializeNavigation();
		setTitleName("订单支付");
	}

	@Override
	protected void initializeView() {
		tvConsignee = (TextView) findViewById(R.id.tv_fill_orders_consignee);
		tvTelNumber = (TextView) findViewById(R.id.tv_fill_orders_telnumber);
		tvAddress = (TextView) findViewById(R.id.tv_fill_orders_address);
		tvPay = (TextView) findViewById(R.id.tv_fill_orders_pay);
		tvShipment = (TextView) findViewById(R.id.tv_fill_orders_shipment);
		tvTotalPrice = (TextView) findViewById(R.id.tv_fill_orders_totalprice);
		tvRemark = (TextView) findViewById(R.id.tv_fill_orders_remark);
		btnWeixinPay = (Button) findViewById(R.id.btn_fill_orders_weixin_pay);
		btnWeixinPay.setOnClickListener(this);
	}

	@Override
	protected void initializeData() {
		tvConsignee.setText(order.getConsignee());
		tvTelNumber.setText(order.getMobileNo());
		tvAddress.setText(order.getShoppingAddress());
		// 商品金额 = 实付金额 - 运费（与订单详情相同）
		tvPay.setText(StringUtil.getRealPrice(String.valueOf(StringUtil.stringToDouble(order.getPayAmount())
				- StringUtil.stringToDouble(order.getFreightAmount()))) + "元");
		// The goods amount above is pay amount minus freight: "25.5" minus "5" gives 20.5 before
		// formatting. Freight and total here are the intent strings shown as given.
		tvShipment.setText(freight + "元");
		tvTotalPrice.setText(payAmount + "元");
		// A blank remark shows placeholder text instead of an empty field.
		if (StringUtil.isBlank(remark)) {
			tvRemark.setText("暂无备注信息");
		} else {
			tvRemark.setText(remark);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_fill_orders_weixin_pay:
			// 微信支付
			new WXPayUtil(activity).pay(order.getOrderId());
			break;
		default:
			break;
		}
	}
}
