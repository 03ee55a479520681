/*
 * Same order screen as FillOrderActivity, but the create-order request carries fromKill and killId
 * instead of the product id and count.
 */
package com.zenleza.activity.home;

import com.loopj.android.http.RequestParams;

/**
 * 填写订单（秒杀）：与FillOrderActivity相同，商品参数为秒杀ID
 */
public class SeckillFillOrderActivity extends FillOrderActivity {

	@Override
	protected void putProductParams(RequestParams params) {
		params.put("fromKill", getIntent().getStringExtra("fromKill"));
		params.put("killId", getIntent().getStringExtra("killId"));
	}
}
