/*
 * Cart checkout version of the order screen. It sends product ids and quantities as two
 * comma-separated lists built from string-list extras.
 */
package com.zenleza.activity.shoppingcar;

import com.zenleza.activity.home.FillOrderActivity;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;

/**
 * 填写订单（购物车结算）：与FillOrderActivity相同，商品参数为多个商品ID和数量（逗号分隔）
 */
public class MultiFillOrderActivity extends FillOrderActivity {

	@Override
	protected void putProductParams(RequestParams params) {
		params.put("productIds", join(getIntent().getStringArrayListExtra("productIds")));
		params.put("productNums", join(getIntent().getStringArrayListExtra("productNums")));
	}

	private String join(ArrayList<String> list) {
		String str = "";
		for (int i = 0; i < list.size(); i++) {
			// A comma goes before every element except the first, so ["a","b","c"] becomes "a,b,c"
			// and an empty list gives "".
			str += (i == 0 ? "" : ",") + list.get(i);
		}
		return str;
	}
}
