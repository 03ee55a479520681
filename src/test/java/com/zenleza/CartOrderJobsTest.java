/*
 * Robolectric tests that drive the cart tab, the order-filling screens and payment through host.
 * They check what the screens show and also what the server holds, by calling its API directly.
 * The tests that use the server log in over HTTP first, so the screens start from the seeded cart
 * and addresses. Payment answers with the code set on WXAPIFactory; the tests rely on it being -2,
 * read as unpaid.
 */
package com.zenleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.zenleza.activity.TabHomeActivity;
import com.zenleza.activity.mine.AdressManagementActivity;
import com.zenleza.activity.mine.FillGoOrderActivity;
import com.zenleza.activity.mine.MyOrderActivity;
import com.zenleza.activity.mine.MyOrderDetailActivity;
import com.zenleza.activity.shoppingcar.MultiFillOrderActivity;
import com.zenleza.adapter.Adapter;
import com.zenleza.adapter.CategoryAdapter;
import com.zenleza.adapter.CategoryListAdapter;
import com.zenleza.bean.TagProductBean;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/** The cart, filling an order, paying an unpaid order; the seeded cart: apples 2×29.90, biscuits 9.90, water 28.80. */
public class CartOrderJobsTest extends ShopTestCase {

	/**
	 * The pay answer lives on WXAPIFactory rather than in any one test, so a test that set 0 would
	 * otherwise make later payments succeed.
	 */
	@After
	public void unpaidAgain() {
		WXAPIFactory.setPayAnswer(-2);
	}

	@Test
	public void cartCountAndCheckout() {
		openCart();
		assertTrue(host.texts().contains("烟台红富士苹果 5斤装"));
		assertEquals("98.5", host.text(R.id.tv_shoppingcar_total_price));
		// Row 0 is the apples. Going from 2 to 3 lifts the total from 98.5 (59.80 + 9.90 + 28.80)
		// by 29.90 to 128.4, and the server's cart changes too.
		click(0, R.id.iv_add);
		assertEquals("3", ((TextView) row(0).findViewById(R.id.tv_shoppingcar_num)).getText().toString());
		assertEquals("128.4", host.text(R.id.tv_shoppingcar_total_price));
		assertEquals("3", cartSize("1"));
		// With every row selected, checkout opens the multi-item order screen with the seeded
		// consignee and the 128.40 total; no freight is added.
		host.click(R.id.btn_shoppingcar_clearing);
		assertTrue(host.top() instanceof MultiFillOrderActivity);
		assertEquals("张三", host.text(R.id.tv_fill_orders_consignee));
		assertEquals("128.40元", host.text(R.id.tv_fill_orders_totalprice));
	}

	@Test
	public void totalsFollowSelectionAndSelectAll() {
		openCart();
		// Unticking the apples leaves 9.90 + 28.80 = 38.7. The select-all control then ticks
		// everything (98.5), and a second press unticks everything (0.0), after which checkout
		// only toasts.
		click(0, R.id.ll_choose_layout);
		assertEquals("38.7", host.text(R.id.tv_shoppingcar_total_price));
		host.click(R.id.llChooseAll);
		assertEquals("98.5", host.text(R.id.tv_shoppingcar_total_price));
		host.click(R.id.llChooseAll);
		assertEquals("0.0", host.text(R.id.tv_shoppingcar_total_price));
		host.click(R.id.btn_shoppingcar_clearing);
		assertEquals("请选择商品", ShadowToast.getTextOfLatestToast());
		// Ticking only row 1, the 9.90 biscuits, stays under the free-freight amount: 9.90 + 5.00
		// freight = 14.90.
		click(1, R.id.ll_choose_layout);
		host.click(R.id.btn_shoppingcar_clearing);
		assertEquals("5.00元", host.text(R.id.tv_fill_orders_shipment));
		assertEquals("14.90元", host.text(R.id.tv_fill_orders_totalprice));
	}

	@Test
	public void stockShortageShowsStockMessage() {
		login();
		// Request 30009 puts product 11 at 49 in the cart before the screen loads; one more then
		// gives the stock-shortage toast while the server's cart reads 50.
		call("requestCode", "30009", "productId", "11", "size", "49");
		openCart();
		click(1, R.id.iv_add);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertEquals("50", cartSize("11"));
		// A direct order (30005) for one of product 11 is placed outside the app; checking out the
		// cart is then refused with the same toast, and the tab stays on top.
		call("requestCode", "30005", "productId", "11", "productCount", "1", "addressId", "1", "accountType", "2");
		host.click(R.id.btn_shoppingcar_clearing);
		assertEquals("库存不足", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof TabHomeActivity);
	}

	@Test
	public void fillOrderWithChosenAddressStaysUnpaid() {
		openCart();
		host.click(R.id.btn_shoppingcar_clearing);
		host.click(R.id.ll_fill_orders_address);
		ListView list = (ListView) host.view(R.id.lv_adress_management);
		assertTrue(host.top() instanceof AdressManagementActivity);
		// Position 1 with id 1 picks the second address row, whose consignee the order screen must
		// then show.
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		assertEquals("李四", host.text(R.id.tv_fill_orders_consignee));
		host.type(R.id.tv_fill_orders_remark, "放门口");
		// With the pay answer at -2 the app shows the unpaid toast and returns to the tab, while
		// the server already holds the order.
		host.click(R.id.btn_fill_orders_weixin_pay);
		assertEquals("支付未完成，可在我的订单中继续支付", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof TabHomeActivity);
		JSONObject order = unpaidOrders().getJSONObject(0);
		assertEquals("李四", order.getString("consignee"));
		assertEquals("放门口", order.getString("customerRemark"));
		// payAmount is in cents: 98.50 with no freight, as the cart is above the free-freight
		// amount. Filling the order also emptied the server's cart.
		assertEquals("9850", order.getString("payAmount"));
		assertEquals("0", order.getString("payState"));
		assertEquals(0, call("requestCode", "30001").getJSONArray("data").size());
	}

	@Test
	public void payUnpaidOrderFromTheList() {
		login();
		start(TabHomeActivity.class);
		// The fifth tab's need-paying entry opens the order list; tv_myorder_mul_ensure opens the
		// pay screen, and an unpaid answer comes back to that same list instance.
		host.click(R.id.rbFive);
		host.click(R.id.llNeedPaying);
		MyOrderActivity orders = (MyOrderActivity) host.top();
		host.click(R.id.tv_myorder_mul_ensure);
		assertTrue(host.top() instanceof FillGoOrderActivity);
		assertEquals("张三", host.text(R.id.tv_fill_orders_consignee));
		host.click(R.id.btn_fill_orders_weixin_pay);
		assertEquals("支付未完成，可在我的订单中继续支付", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() == orders);
		String orderId = unpaidOrders().getJSONObject(0).getString("orderId");
		assertEquals("0", call("requestCode", "30003", "orderId", orderId).getJSONObject("data").getString("payState"));

		// a completed payment closes the pay screen and the order list ("pay_finish")
		WXAPIFactory.setPayAnswer(0);
		host.click(R.id.tv_myorder_mul_ensure);
		host.click(R.id.btn_fill_orders_weixin_pay);
		assertEquals("支付成功", ShadowToast.getTextOfLatestToast());
		assertTrue(orders.isFinishing());
	}

	@Test
	public void swipeMenuDeletesTheRow() {
		openCart();
		// The swipe presses at x 300 in the middle of row 0 and moves left in 20 px steps to 40
		// before lifting, which opens the row's menu. The menu text may not take clicks itself, so
		// its nearest clickable ancestor is used.
		int y = row(0).getTop() + row(0).getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		ListView list = (ListView) host.view(R.id.lv_shoppingcar);
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
		for (int x = 280; x >= 40; x -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 40, y, 0));
		View delete = menuItem(row(0), "删除"); // the menu the swipe revealed
		while (!delete.isClickable()) {
			delete = (View) delete.getParent();
		}
		delete.performClick();
		idle();
		// Product 1 is gone from the server's cart, and the total drops to the two remaining rows,
		// 38.7.
		assertEquals(null, cartSize("1"));
		assertEquals("38.7", host.text(R.id.tv_shoppingcar_total_price));
	}

	@Test
	public void orderRowsPassTheirOwnPriceAndPayState() {
		login();
		// A direct order for one of product 1 (29.90 + 5.00 freight = 34.90) exists before the
		// order list loads.
		call("requestCode", "30005", "productId", "1", "productCount", "1", "addressId", "1", "accountType", "2");
		start(TabHomeActivity.class);
		host.click(R.id.rbFive);
		host.click(R.id.llNeedPaying); // the new order above the seeded one
		// orderRow(1) is that new order; its pay button must pass its own price, 34.90.
		orderRow(1).findViewById(R.id.tv_myorder_ensure).performClick();
		idle();
		assertTrue(host.top() instanceof FillGoOrderActivity);
		assertEquals("34.90", host.top().getIntent().getStringExtra("orderPrice"));
		host.top().onBackPressed();
		idle();
		host.top().onBackPressed();
		idle();
		// After two backs, the all-orders entry opens the full list; tapping an order's first
		// product image opens its detail, which must carry payState 0.
		host.click(R.id.tv_my_order);
		((ViewGroup) orderRow(2).findViewById(R.id.lv_myorder_img)).getChildAt(0).performClick(); // the seeded unpaid order
		idle();
		assertTrue(host.top() instanceof MyOrderDetailActivity);
		assertEquals("0", host.top().getIntent().getStringExtra("payState"));
	}

	@Test
	public void categoryRowsWithoutPriceShowZero() {
		TagProductBean bean = new TagProductBean();
		bean.setName("散装花生");
		// Only the price is set. Both adapters show 1290 cents as the old price, 12.9, and the
		// unset current price as 0.0.
		bean.setPrice("1290");
		ListView parent = new ListView(RuntimeEnvironment.getApplication());
		for (Adapter adapter : new Adapter[] {new CategoryAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(bean)),
				new CategoryListAdapter(RuntimeEnvironment.getApplication(), Arrays.asList(bean))}) {
			View row = adapter.getView(0, null, parent);
			assertEquals("0.0元", ((TextView) row.findViewById(R.id.tvPrice)).getText().toString());
			assertEquals("12.9元", ((TextView) row.findViewById(R.id.tvPriceOld)).getText().toString());
		}
	}

	// ------------------------------------------------------------------ helpers

	private View orderRow(int position) {
		ListView list = (ListView) host.view(R.id.data_listview); // the pull header is position 0, and may be scrolled off
		// getChildAt counts from the first row on screen, so the adapter position is shifted by
		// getFirstVisiblePosition.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	private void openCart() {
		if (data().getAccessToken() == null || data().getAccessToken().isEmpty()) {
			login();
		}
		start(TabHomeActivity.class);
		host.click(R.id.rbThree);
	}

	/**
	 * Depth-first; returns the first TextView with exactly this text, or null, without checking
	 * visibility.
	 */
	private static View menuItem(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = menuItem(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	private View row(int i) {
		return ((ListView) host.view(R.id.lv_shoppingcar)).getChildAt(i);
	}

	private void click(int row, int id) {
		row(row).findViewById(id).performClick();
		idle();
	}

	/**
	 * Reads the server's cart (30001) and returns productSize for productId as a string, or null
	 * when the product is not in the cart.
	 */
	private String cartSize(String productId) {
		for (Object o : call("requestCode", "30001").getJSONArray("data")) {
			if (((JSONObject) o).getString("productId").equals(productId)) {
				return ((JSONObject) o).getString("productSize");
			}
		}
		return null;
	}

	private JSONArray unpaidOrders() {
		return call("requestCode", "30002", "payState", "0", "index", "1", "pageSize", "10").getJSONObject("data").getJSONArray("objects");
	}

	/** logs the seeded user in over HTTP and keeps what LoginActivity keeps */
	private void login() {
		// 10001 asks for an SMS code and 10002 logs the phone in; the token and community fields
		// of the reply are saved under the keys the app reads.
		call("requestCode", "10001", "mobilePhone", "13800000000");
		JSONObject d = call("requestCode", "10002", "mobilePhone", "13800000000").getJSONObject("data");
		data().saveTempData("access_token", d.getJSONObject("token").getString("accessToken"));
		data().saveTempData("user_community_id", d.getString("communityId"));
		data().saveTempData("user_community", d.getString("communityName"));
		data().saveTempData("location_village", d.getString("communityName"));
		data().saveBooleanTempData("has_shop", true);
	}

	/**
	 * Posts the pairs as a form body after accessToken, which is empty when none is saved. Only
	 * values are URL-encoded, kv must hold whole key-value pairs, setDoOutput makes it a POST, and
	 * any IOException fails the test.
	 */
	private JSONObject call(String... kv) {
		try {
			StringBuilder body = new StringBuilder("accessToken=" + (data().getAccessToken() == null ? "" : data().getAccessToken()));
			for (int i = 0; i < kv.length; i += 2) {
				body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/csh_api/api.do").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
