/*
 * Robolectric tests of the category tab: the shop header, the category menu, the sub-category
 * strip, the paged product grid with its load-more footer, the contact dialog, the no-shop and
 * closed-shop panels, and the login redirect. login and call are static and take the test case, so
 * HomeJobsTest reuses them. call posts straight to the server's API with the saved token.
 */
package com.zenleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.activity.TabHomeActivity;
import com.zenleza.activity.category.CategoryActivity;
import com.zenleza.activity.home.ProductDetailsActivity;
import com.zenleza.activity.location.VillageActivity;
import com.zenleza.activity.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/** The category tab; the seeded user lives in 翠岭银河A区 (shop 翠岭便利店, open), 休闲零食 holds 26 products. */
public class CategoryJobsTest extends ShopTestCase {

	@Test
	public void categoriesSubCategoriesAndPages() {
		login(this);
		openCategoryTab();
		assertEquals("翠岭便利店", host.text(R.id.nav_title));
		assertEquals("08:00-22:00", host.text(R.id.tvShopTime));
		assertEquals("本店满30元免运费，每天17点前下单当日送达。", host.text(R.id.tvNotice));
		ListView menu = (ListView) host.view(R.id.lvLeftMenu);
		// The 4 menu entries, 3 sub-categories and 5 products shown first belong to the first
		// category.
		assertEquals(4, menu.getCount());
		RecyclerView sub = (RecyclerView) host.view(R.id.rvSubCategory);
		assertEquals(3, sub.getAdapter().getItemCount());
		assertEquals(5, grid().getCount());
		assertTrue(host.texts().contains("全部 | 新鲜水果 | 时令蔬菜 |"));

		// The third sub-category narrows the grid to 2 products.
		sub.getChildAt(2).performClick();
		idle();
		assertEquals(2, grid().getCount());

		// The third menu entry is the 26-product category, and its first page shows 24.
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		idle();
		assertEquals(24, grid().getCount());
		((View) host.view(R.id.xlistview_footer_content).getParent()).performClick();
		// The tapped view is the parent of xlistview_footer_content, the footer that carries the
		// click listener. After this wait the last 2 products are in, and the footer content is
		// hidden, as setPullLoadEnable(false) does.
		host.idleFor(1000);
		assertEquals(26, grid().getCount());
		assertEquals(View.GONE, host.view(R.id.xlistview_footer_content).getVisibility());

		host.click(R.id.llContact);
		assertEquals("0755-26000001", host.text(R.id.txt_msg));
		host.click(R.id.btn_pos);
		// host.outside records intents that leave the app; the confirm button dials the shop's
		// number.
		assertEquals("tel:0755-26000001", host.outside.get(0).getDataString());
	}

	@Test
	public void backFromAProductKeepsTheLoadedPagesOnce() {
		login(this);
		openCategoryTab();
		ListView menu = (ListView) host.view(R.id.lvLeftMenu);
		menu.performItemClick(menu.getChildAt(2), 2, 2);
		idle();
		((View) host.view(R.id.xlistview_footer_content).getParent()).performClick();
		host.idleFor(1000);
		grid().performItemClick(grid().getChildAt(0), 0, 0);
		idle();
		host.top().finish(); // the tab resumes and refreshes its products
		idle();
		// The pages loaded before leaving must be neither repeated nor lost, so the grid still
		// holds 26.
		assertEquals(26, grid().getCount());
	}

	@Test
	public void recreatedCategoryScreenReplacesItsRestoredGrid() {
		login(this);
		idle();
		ActivityController<CategoryActivity> c = Robolectric.buildActivity(CategoryActivity.class).setup();
		idle();
		c.recreate(); // e.g. a configuration change: the grid is restored before the categories come back
		idle();
		// The recreated screen must show the 5 products of the first category.
		assertEquals(5, ((GridView) c.get().findViewById(R.id.gvCategory)).getCount());
	}

	@Test
	public void noShopThenClosedShop() {
		// Without login there is no shop: the no-shop panel shows and the contact bar is hidden.
		openCategoryTab();
		assertEquals(View.VISIBLE, host.view(R.id.incNoShop).getVisibility());
		assertEquals(View.GONE, host.view(R.id.llContact).getVisibility());
		host.click(R.id.tvOthereVillage);
		assertTrue(host.top() instanceof VillageActivity);
		login(this);
		// 40005 moves the logged-in user to community 2. Finishing the picker returns to the tab,
		// which then shows the closed-shop panel, whose phone icon also dials.
		call(this, "requestCode", "40005", "communityId", "2");
		host.top().finish();
		idle();
		assertEquals(View.VISIBLE, host.view(R.id.incNoRun).getVisibility());
		host.click(R.id.ivMobile);
		host.click(R.id.btn_pos);
		assertTrue(host.outside.get(0).getDataString().startsWith("tel:"));
		host.click(R.id.llGoToOther);
		assertTrue(host.top() instanceof VillageActivity);
	}

	@Test
	public void addToCartFromGridWithoutTokenOpensLogin() {
		// has_shop is set while no token is saved, so the grid loads, but adding a product to the
		// cart sends the user to login.
		data().saveBooleanTempData("has_shop", true);
		openCategoryTab();
		grid().performItemClick(grid().getChildAt(0), 0, 0);
		idle();
		assertTrue(host.top() instanceof ProductDetailsActivity);
		host.click(R.id.btn_product_details_add_cart);
		assertTrue(host.top() instanceof LoginActivity);
	}

	private void openCategoryTab() {
		start(TabHomeActivity.class);
		host.click(R.id.rbTwo);
	}

	private GridView grid() {
		return (GridView) host.view(R.id.gvCategory);
	}

	/** logs the seeded user in over HTTP and keeps what LoginActivity keeps */
	static void login(ShopTestCase t) {
		// Unlike the login in CartOrderJobsTest, this one does not save user_community.
		call(t, "requestCode", "10001", "mobilePhone", "13800000000");
		JSONObject d = call(t, "requestCode", "10002", "mobilePhone", "13800000000").getJSONObject("data");
		t.data().saveTempData("access_token", d.getJSONObject("token").getString("accessToken"));
		t.data().saveTempData("user_community_id", d.getString("communityId"));
		t.data().saveTempData("location_village", d.getString("communityName"));
		t.data().saveBooleanTempData("has_shop", true);
	}

	/**
	 * kv holds key-value pairs, and only values are URL-encoded. An empty accessToken goes first
	 * when none is saved, setDoOutput makes it a POST, and any IOException fails the test.
	 */
	static JSONObject call(ShopTestCase t, String... kv) {
		try {
			String token = t.data().getAccessToken();
			StringBuilder body = new StringBuilder("accessToken=" + (token == null ? "" : token));
			for (int i = 0; i < kv.length; i += 2) {
				body.append('&').append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			HttpURLConnection c = (HttpURLConnection) new URL(t.server.url() + "/csh_api/api.do").openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
