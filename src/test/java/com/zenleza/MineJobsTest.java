/*
 * Exercises the mine tab and the screens it leads to against the stub server, mixing two paths: UI
 * actions through the Host, and direct form posts over HttpURLConnection that set up or check
 * server state. mineTab logs in over HTTP, copies the login answer into the app's temp data, then
 * starts the home tab and opens the mine tab. It also sets the token field that api() appends, so
 * api() belongs after mineTab. The order lists carry a pull header at row 0, and the list counts
 * take 2 off the adapter's count so only order rows are left.
 */
package com.zenleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenleza.activity.TabHomeActivity;
import com.zenleza.activity.location.VillageActivity;
import com.zenleza.activity.location.WebActivity;
import com.zenleza.activity.login.LoginActivity;
import com.zenleza.activity.mine.CommentActivity;
import com.zenleza.activity.mine.CommentProductListActivity;
import com.zenleza.activity.mine.FillGoOrderActivity;
import com.zenleza.activity.mine.MineEditActivity;
import com.zenleza.activity.mine.MyOrderActivity;
import com.zenleza.activity.mine.MyOrderDetailActivity;
import com.zenleza.activity.mine.ReceivingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** The mine tab, profile, addresses, orders, comments and about, against the stub server. */
public class MineJobsTest extends ShopTestCase {
	/**
	 * This account has a community with a shop and has orders in every state; 13900000000 logs in
	 * with an empty community name.
	 */
	private static final String PHONE = "13800000000";
	/**
	 * Set by mineTab; before that it is null and api() would send the text "null" as the token.
	 */
	private String token;

	@Test
	public void mineTabShowsCountsAndOpensItsLinks() throws Exception {
		mineTab(PHONE);
		// The four counters are to pay, to send, to confirm and to comment, joined with spaces so
		// one assertion checks them all.
		assertEquals("1 1 1 2", host.text(R.id.tvNeedPay) + " " + host.text(R.id.tvNeedSend) + " " + host.text(R.id.tvNeedEnsure)
				+ " " + host.text(R.id.tvNeedCommentCount));
		assertEquals("小区居民", host.text(R.id.tvNickName));
		host.click(R.id.llNeedPaying);
		assertEquals("待付款", host.text(R.id.nav_title));
		assertEquals(1, list().getAdapter().getCount() - 2);
		back();
		// The contact row asks for confirmation first; the dial intent then lands in host.outside.
		host.click(R.id.ll__my_contact);
		host.click(R.id.btn_pos);
		assertEquals("tel:4000000000", host.outside.get(0).getDataString());
		// WebActivity belongs to the app, so it goes on the Host's stack and not into outside.
		host.click(R.id.llOpen);
		assertTrue(host.top() instanceof WebActivity);
	}

	@Test
	public void logOutClearsTheDataAndOpensLogin() throws Exception {
		mineTab(PHONE);
		// The change-phone row logs out once the dialog is confirmed.
		host.click(R.id.tvChangePhone);
		host.click(R.id.btn_pos);
		assertTrue(host.top() instanceof LoginActivity);
		assertEquals("", data().getAccessToken());
		assertEquals("", data().readTempData("nick_name"));
		// The token and nickname are emptied while user_name stays as it was.
		assertEquals(PHONE, data().readTempData("user_name"));
	}

	@Test
	public void userWithoutShopIsSentToChooseACommunity() throws Exception {
		// This account's login gives an empty communityName, so mineTab stores has_shop as false
		// and the address row leads to community choice.
		mineTab("13900000000");
		host.click(R.id.ll_my_address);
		host.click(R.id.btn_pos);
		assertTrue(host.top() instanceof VillageActivity);
	}

	@Test
	public void editProfileSavesNameAndSexAndCropsThePickedAvatar() throws Exception {
		mineTab(PHONE);
		host.click(R.id.llMineEdit);
		MineEditActivity edit = (MineEditActivity) host.top();
		host.type(R.id.etNickName, "老王");
		host.click(R.id.llSex);
		// sheet() picks the action sheet item by its text, since the sheet's rows have no ids to
		// click.
		sheet("女");
		host.click(R.id.llAver);
		sheet("从相册选择");
		Uri picked = Uri.parse("content://media/external/images/media/7");
		// outside.get(0) is the gallery pick; receiveResult answers it as if the gallery had
		// returned the picked uri.
		shadowOf(edit).receiveResult(host.outside.get(0), Activity.RESULT_OK, new Intent().setData(picked));
		idle();
		// The app answers the pick by asking for a crop of that same image, which is the second
		// intent it sends outside.
		assertEquals("com.android.camera.action.CROP", host.outside.get(1).getAction());
		assertEquals(picked, host.outside.get(1).getData());
		Bitmap cropped = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
		// The crop's bitmap comes back in the "data" extra.
		shadowOf(edit).receiveResult(host.outside.get(1), Activity.RESULT_OK, new Intent().putExtra("data", cropped));
		// Polls the activity's headImage field by reflection, up to 100 rounds of 100 ms of looper
		// time, until the upload has set it.
		for (int i = 0; i < 100 && "".equals(ReflectionHelpers.getField(edit, "headImage")); i++) {
			host.idleFor(100); // the SDK uploads on its own threads
		}
		assertEquals(1, server.uploads());
		host.click(R.id.tvSubmit);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		assertEquals("老王", host.text(R.id.tvNickName));
		JSONObject user = login(PHONE);
		// The server stores the choice 女 as sex "2".
		assertEquals("老王 2", user.getString("nickname") + " " + user.getString("sex"));
		assertTrue(user.getString("headImage"), user.getString("headImage").startsWith(server.url() + "/files/"));
		// The avatar URL must point at the stub's files path and must not carry the access token.
		assertTrue(user.getString("headImage"), !user.getString("headImage").contains(token));
	}

	@Test
	public void editingOnlyTheNicknameKeepsTheAvatar() throws Exception {
		String avatar = server.url() + "/images/me.png";
		// Request 10005 sets the server's head image before mineTab runs, so the login that
		// mineTab does copies it into head_img.
		post("/csh_api/api.do", "requestCode=10005&headImage=" + avatar + "&accessToken="
				+ login(PHONE).getJSONObject("token").getString("accessToken"));
		mineTab(PHONE);
		host.click(R.id.llMineEdit);
		host.type(R.id.etNickName, "老王");
		host.click(R.id.tvSubmit);
		assertEquals(avatar, data().readTempData("head_img"));
		// Saving only the nickname must leave the avatar unchanged both locally and on the server.
		assertEquals(avatar, login(PHONE).getString("headImage"));
	}

	@Test
	public void emptyNicknameOrAddressIsRefused() throws Exception {
		mineTab(PHONE);
		host.click(R.id.llMineEdit);
		// A single space counts as no nickname.
		host.type(R.id.etNickName, " ");
		host.click(R.id.tvSubmit);
		assertEquals("请输入昵称", ShadowToast.getTextOfLatestToast());
		back();
		host.click(R.id.ll_my_address);
		host.click(R.id.nav_right);
		// The address form opens on the stored address; emptying one field must block the save.
		host.type(R.id.et_add_address_address, "");
		host.click(R.id.tv_save_address);
		assertEquals("请填写完整的收货信息", ShadowToast.getTextOfLatestToast());
		// The server still holds the old address, so the refused save sent nothing.
		assertEquals("3栋1201", api("requestCode=20012").getJSONObject("data").getString("userAddress"));
	}

	@Test
	public void addressIsAddedThenEdited() throws Exception {
		mineTab(PHONE);
		// After these two posts the address screen opens on its empty state, as the llAdd
		// assertion checks.
		api("addressId=1");
		api("addressId=2");
		host.click(R.id.ll_my_address);
		assertEquals(View.VISIBLE, host.view(R.id.llAdd).getVisibility());
		host.click(R.id.btnAddAddress);
		host.type(R.id.et_add_address_name, "王五");
		host.type(R.id.et_add_address_phone, "13700000000");
		host.type(R.id.et_add_address_address, "8栋101");
		host.click(R.id.tv_save_address);
		// After a save the screen shows the saved values.
		assertEquals("王五", host.text(R.id.et_add_address_name));
		assertEquals("8栋101", host.text(R.id.et_add_address_address));
		// The right-hand navigation button opens the stored address for editing.
		host.click(R.id.nav_right);
		host.type(R.id.et_add_address_name, "王六");
		host.click(R.id.tv_save_address);
		assertEquals("王六", host.text(R.id.et_add_address_name));
		assertEquals("王六", api("requestCode=20012").getJSONObject("data").getString("consignee"));
	}

	@Test
	public void addressSaveCanBeRetriedAfterTheNetworkFails() throws Exception {
		mineTab(PHONE);
		host.click(R.id.ll_my_address);
		System.setProperty("zenleza.server", "http://127.0.0.1:1"); // no connection
		host.click(R.id.tv_save_address);
		// After the failed request the save button must be enabled again so the user can try once
		// more.
		assertTrue(host.view(R.id.tv_save_address).isEnabled());
		host.click(R.id.nav_right);
		// A second failure, this time from the edit form, must also leave the button enabled.
		host.click(R.id.tv_save_address);
		assertTrue(host.view(R.id.tv_save_address).isEnabled());
	}

	@Test
	public void orderGoneMeanwhileEndsTheLoading() throws Exception {
		mineTab(PHONE);
		host.click(R.id.llNeedPaying);
		// Request 30007 cancels the first unpaid order on the server after the list has already
		// loaded it.
		api("requestCode=30007&orderId=" + orderId("payState=0", 0)); // cancelled on another phone
		ListView lv = list();
		// getView builds row 1 afresh from the adapter; row 0 is the pull header.
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		idle();
		assertTrue(host.top() instanceof MyOrderDetailActivity);
		// The detail screen must stop its loading view even though the order no longer exists.
		assertEquals(View.GONE, host.view(R.id.llLoding).getVisibility());
		back();
		// The first back leaves the detail screen, the second leaves the list.
		back();
		host.click(R.id.llNeedComment);
		api("orderId=" + orderId("expressState=1", 1)); // deleted on another phone
		// Row 2 is the order just deleted on the server.
		rowClick(2, R.id.tvComments);
		assertTrue(host.top() instanceof CommentProductListActivity);
		assertEquals(View.GONE, host.view(R.id.llLoding).getVisibility());
	}

	@Test
	public void ordersListAndUnpaidOrderIsCancelled() throws Exception {
		mineTab(PHONE);
		host.click(R.id.tv_my_order);
		// The account starts with five orders.
		assertEquals(5, list().getAdapter().getCount() - 2);
		ListView lv = list();
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		idle();
		assertTrue(host.top() instanceof MyOrderDetailActivity);
		assertEquals("未支付", host.text(R.id.tv_order_detail_state));
		host.click(R.id.tv_order_detail_contact);
		host.click(R.id.btn_pos);
		assertEquals("tel:0755-26000001", host.outside.get(0).getDataString());
		// Pay opens the fill-order screen; back returns to the detail.
		host.click(R.id.tvPay);
		assertTrue(host.top() instanceof FillGoOrderActivity);
		back();
		host.click(R.id.tvDelete);
		host.click(R.id.btn_pos);
		assertTrue(host.top() instanceof MyOrderActivity);
		// Deleting returns to the list, now with one order fewer.
		assertEquals(4, list().getAdapter().getCount() - 2);
		back();
		// The unpaid counter drops from 1 to 0 once the only unpaid order is gone.
		assertEquals("0", host.text(R.id.tvNeedPay));
	}

	@Test
	public void ordersListComingBackAfterLoadingMoreHasNoDoubles() throws Exception {
		mineTab(PHONE);
		for (int i = 0; i < 6; i++) {
			// Request 30005 places an order; six of them on top of the five make 11.
			api("requestCode=30005&addressId=1&accountType=0&productId=1&productCount=1");
		}
		host.click(R.id.tv_my_order);
		((MyOrderActivity) host.top()).onLoadMore();
		host.idleFor(1000);
		assertEquals(11, list().getAdapter().getCount() - 2);
		ListView lv = list();
		lv.performItemClick(lv.getAdapter().getView(1, null, lv), 1, 1);
		idle();
		back();
		// Coming back reloads only the first page, 10 rows, with no row shown twice.
		assertEquals(10, list().getAdapter().getCount() - 2);
	}

	@Test
	public void orderStateMovesFromShippingToReceived() throws Exception {
		mineTab(PHONE);
		host.click(R.id.llNeedEnsure);
		assertEquals(1, list().getAdapter().getCount() - 2);
		rowClick(1, R.id.tv_myorder_mul_ensure);
		host.click(R.id.btn_pos);
		assertEquals("已确认收货", ShadowToast.getTextOfLatestToast());
		assertEquals(0, list().getAdapter().getCount() - 2);
		back();
		// Confirming receipt moves the order from to-confirm to to-comment: 1 and 2 become 0 and
		// 3.
		assertEquals("0 3", host.text(R.id.tvNeedEnsure) + " " + host.text(R.id.tvNeedCommentCount));
		// host.start pushes ReceivingActivity onto the Host's stack directly.
		host.start(ReceivingActivity.class);
		assertEquals(3, list().getAdapter().getCount() - 2);
		rowClick(2, R.id.tvEvaluation);
		assertEquals("五香瓜子 500g", host.text(R.id.tvCommodityName));
		back();
		rowClick(2, R.id.tvDelete);
		host.click(R.id.btn_pos);
		assertEquals("订单已删除", ShadowToast.getTextOfLatestToast());
		// Deleting row 2 leaves two of the three orders.
		assertEquals(2, list().getAdapter().getCount() - 2);
	}

	@Test
	public void commentsAreStoredUnderTheirRating() throws Exception {
		mineTab(PHONE);
		host.click(R.id.llNeedComment);
		rowClick(1, R.id.tvComments);
		assertTrue(host.top() instanceof CommentActivity);
		// Content is checked before the rating, so the two refusals come in this order.
		host.click(R.id.tvSubmit);
		assertEquals("请输入评价内容", ShadowToast.getTextOfLatestToast());
		host.type(R.id.etComments, "很好吃");
		host.click(R.id.tvSubmit);
		assertEquals("请对商品进行打分", ShadowToast.getTextOfLatestToast());
		host.click(R.id.star4);
		host.click(R.id.tvSubmit);
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());
		// Row 2 is an order with several products, so it opens the product list instead of the
		// comment screen.
		rowClick(2, R.id.tvComments);
		assertTrue(host.top() instanceof CommentProductListActivity);
		assertEquals("五常大米 5kg", ((TextView) list(R.id.list).getChildAt(0).findViewById(R.id.tv_myorder_detail_ordername)).getText());
		list(R.id.list).getChildAt(0).findViewById(R.id.tvEvaluation).performClick();
		idle();
		host.click(R.id.star2);
		host.type(R.id.etComments, "一般般");
		host.click(R.id.tvSubmit);
		// Four stars stored the comment under type 1 for product 24; two stars stored it under
		// type 3 for product 6 and not under type 1.
		assertTrue(comments("24", "1").contains("很好吃"));
		assertTrue(comments("6", "3").contains("一般般"));
		assertTrue(!comments("6", "1").contains("一般般"));
	}

	@Test
	public void aboutShowsVersionAndChecksUpdate() throws Exception {
		mineTab(PHONE);
		host.click(R.id.ll__my_about);
		// The version shown comes from the app itself.
		assertEquals("1.0", host.text(R.id.tv_about_version));
		host.click(R.id.ll__about_update);
		assertEquals("当前为最新版本", ShadowToast.getTextOfLatestToast());
		host.click(R.id.ll_phone);
		host.click(R.id.btn_pos);
		assertEquals("tel:4000000000", host.outside.get(0).getDataString());
		host.click(R.id.ll_web);
		// The website row sends a view intent, which is the second intent in outside after the
		// dial intent.
		assertEquals("http://www.lifestyle-shop.example", host.outside.get(1).getDataString());
	}

	// ------------------------------------------------------------------ helpers

	/** logs in over HTTP, saves what LoginActivity saves, opens the mine tab */
	private void mineTab(String phone) throws Exception {
		// The login answer's data object holds the token and the profile fields copied below.
		JSONObject d = login(phone);
		token = d.getJSONObject("token").getString("accessToken");
		data().saveTempData("access_token", token);
		data().saveTempData("user_name", phone);
		data().saveTempData("nick_name", d.getString("nickname"));
		data().saveTempData("sex", d.getString("sex"));
		data().saveTempData("head_img", d.getString("headImage"));
		// Each pair reads "login field:temp key", so split(":")[0] is read from the answer and
		// saved under split(":")[1].
		for (String k : new String[] { "communityName:user_community", "pName:user_province", "cityName:user_city", "areaName:user_area" }) {
			data().saveTempData(k.split(":")[1], d.getString(k.split(":")[0]));
		}
		// has_shop is true when the account has a community name, which decides where the address
		// row leads.
		data().saveBooleanTempData("has_shop", !d.getString("communityName").isEmpty());
		start(TabHomeActivity.class);
		host.click(R.id.rbFive);
	}

	private JSONObject login(String phone) throws Exception {
		// Request 10001 goes first and its answer is dropped; only the data of the 10002 answer is
		// returned.
		post("/csh_api/userApi.do", "requestCode=10001&mobilePhone=" + phone);
		return post("/csh_api/userApi.do", "requestCode=10002&mobilePhone=" + phone).getJSONObject("data");
	}

	private JSONObject api(String form) throws Exception {
		return post("/csh_api/api.do", form + "&accessToken=" + token);
	}

	private String orderId(String filter, int row) throws Exception {
		// Request 30002 lists orders matching the filter; row is the index in its objects array.
		return api("requestCode=30002&" + filter).getJSONObject("data").getJSONArray("objects").getJSONObject(row).getString("orderId");
	}

	private String comments(String productId, String type) throws Exception {
		// The data is kept as one string so callers can check for text with contains.
		return api("requestCode=20007&productId=" + productId + "&type=" + type).getString("data");
	}

	private JSONObject post(String path, String form) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server.url() + path).openConnection();
		// setDoOutput makes the request a POST with the form as its body, UTF-8 encoded.
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// getInputStream throws on an HTTP error status, which fails the test there.
		try (InputStream in = c.getInputStream()) {
			return JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private void back() {
		// onBackPressed usually finishes the top activity; idle then lets the Host drop it and
		// resume the one below.
		host.top().onBackPressed();
		idle();
	}

	private ListView list() {
		return list(R.id.data_listview);
	}

	private ListView list(int id) {
		return (ListView) host.view(id);
	}

	/** clicks a view inside row position (the pull header is row 0) of the screen's order list */
	private void rowClick(int position, int viewId) {
		ListView lv = list();
		// getView builds a new row, so rows off screen can be clicked too; the click still runs
		// the row's listener.
		lv.getAdapter().getView(position, null, lv).findViewById(viewId).performClick();
		idle();
	}

	/** clicks the action sheet item showing text */
	private void sheet(String text) {
		// The action sheet is the latest dialog; its whole view tree is searched.
		click((ViewGroup) ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		idle();
	}

	/**
	 * Depth-first search for the first TextView whose text is exactly the given text; it returns
	 * the result of performClick, or false when no view matches.
	 */
	private static boolean click(ViewGroup group, String text) {
		for (int i = 0; i < group.getChildCount(); i++) {
			View v = group.getChildAt(i);
			if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
				return v.performClick();
			}
			if (v instanceof ViewGroup && click((ViewGroup) v, text)) {
				return true;
			}
		}
		return false;
	}
}
