/*
 * Robolectric tests of the login screen, the home tab, switching community from the device
 * location, the shop notice, the seckill list, detail and order, and the product detail with its
 * comments. Most tests log in with CategoryJobsTest.login and read the server through
 * CategoryJobsTest.call. The tall screen lets lists lay out every row, so tap and find can reach a
 * row by its text.
 */
package com.zenleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.sun.net.httpserver.HttpServer;
import com.zenleza.activity.TabHomeActivity;
import com.zenleza.activity.home.FillOrderActivity;
import com.zenleza.activity.home.NoticeActivity;
import com.zenleza.activity.home.ProductDetailsActivity;
import com.zenleza.activity.home.SeckillActivity;
import com.zenleza.activity.home.SeckillFillOrderActivity;
import com.zenleza.activity.home.SeckillProductDetailsActivity;
import com.zenleza.activity.location.JoinCooperationActivity;
import com.zenleza.activity.login.LoginActivity;
import com.zenleza.view.AbSlidingPlayView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/** Login, home, community from location, notice, seckill, product detail. */
@Config(qualifiers = "w360dp-h2000dp") // a tall screen: the lists lay out all their rows
public class HomeJobsTest extends ShopTestCase {
	/**
	 * The seeded user's phone; server.smsCode(PHONE) gives the code the server sent to it.
	 */
	private static final String PHONE = "13800000000";

	@Test
	public void loginBySmsCodeSavesTheUserAndGoesHome() {
		start(TabHomeActivity.class);
		// Without a token, tapping the community bar opens the login screen.
		host.click(R.id.llVillage);
		assertTrue(host.top() instanceof LoginActivity);
		host.type(R.id.edit_login_id, PHONE);
		host.click(R.id.img_login_code);
		// The user types the code the server sent.
		host.type(R.id.edit_login_pwd, server.smsCode(PHONE));
		host.click(R.id.btn_login);
		assertTrue(host.top() instanceof TabHomeActivity);
		assertTrue(data().getAccessToken().length() > 0);
		// Login saves the token and the user's community 1, then returns to the tab, which shows
		// that community.
		assertEquals("1", data().readTempData("user_community_id"));
		assertEquals("翠岭银河A区", host.text(R.id.tvVillage));
	}

	@Test
	public void loginRefusesEmptyFieldsAndAWrongCode() {
		start(LoginActivity.class);
		host.click(R.id.img_login_code);
		// Each missing field gives its own toast, the phone before the code.
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		host.click(R.id.btn_login);
		assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
		host.type(R.id.edit_login_id, PHONE);
		host.click(R.id.btn_login);
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		host.type(R.id.edit_login_pwd, "1234");
		host.click(R.id.btn_login); // no code asked yet
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		host.click(R.id.img_login_code);
		// Asking for a code starts a 60 s countdown on the button.
		assertEquals("剩余60秒", host.text(R.id.img_login_code));
		// The right code plus one digit is wrong: the screen stays and no token is saved.
		host.type(R.id.edit_login_pwd, server.smsCode(PHONE) + "9");
		host.click(R.id.btn_login);
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		assertTrue(host.top() instanceof LoginActivity);
		// A null token and an empty one both count as logged out.
		assertEquals("", data().getAccessToken() == null ? "" : data().getAccessToken());
		// 61 s of test clock outlasts the countdown, so the button offers to send again.
		host.idleFor(61000);
		assertEquals("重新发送", host.text(R.id.img_login_code));
	}

	@Test
	public void homeShowsBannersNoticeSeckillAndTagProductsAndRefreshes() {
		CategoryJobsTest.login(this);
		TabHomeActivity tab = start(TabHomeActivity.class);
		// On start, the server supplies three banners, the notice, the first seckill and three tag
		// groups; the closed-shop panel stays hidden.
		assertEquals(3, ((AbSlidingPlayView) host.view(R.id.Abslidingplayview)).getCount());
		assertEquals("本店满30元免运费，每天17点前下单当日送达。", host.text(R.id.tvNotice));
		assertEquals("每日坚果 25g×7袋", host.text(R.id.tvKillName));
		assertEquals("9.9元", host.text(R.id.tvKillDiscount));
		assertEquals(View.GONE, host.view(R.id.incNoRun).getVisibility());
		ExpandableListView tags = (ExpandableListView) host.view(R.id.exHome);
		assertEquals(3, tags.getExpandableListAdapter().getGroupCount());
		assertTrue(host.texts().contains("热销推荐 | 烟台红富士苹果 5斤装 | 29.9元 | 39.8元 | 已售128件"));
		host.idleFor(8000); // the strip shows the next seckill after killTime
		assertEquals("纯牛奶 250ml×12盒", host.text(R.id.tvKillName));
		((com.zenleza.view.xlistview.RefreshListView) host.view(R.id.data_listview)).startRefresh();
		// The startRefresh call shows the header and calls onRefresh, as a finished pull would.
		// After the wait the groups have been reloaded, still 3, and a row from another group is
		// shown.
		host.idleFor(1000);
		assertEquals(3, tags.getExpandableListAdapter().getGroupCount());
		assertTrue(host.texts().contains("家庭必备 | 五常大米 5kg"));
	}

	@Test
	public void locationFindsACommunitySwitchesToItAndItsClosedShopShows() {
		locate(22.5421, 113.9326); // by 翠岭银河B区, whose shop is closed; the user is in A区
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		// Because the saved community differs from the located one, the tab asks whether to enter
		// the located community.
		assertEquals("检测到当前小区为:翠岭银河B区，是否进入？", host.text(R.id.txt_msg));
		host.click(R.id.btn_pos);
		assertTrue(host.top() instanceof TabHomeActivity);
		// Confirming saves community 2, and the tab shows the closed-shop panel in place of the
		// product list; the server's 30014 answer for it is false.
		assertEquals("2", data().readTempData("user_community_id"));
		assertEquals("翠岭银河B区", host.text(R.id.tvVillage));
		assertEquals("false", CategoryJobsTest.call(this, "requestCode", "30014").getString("data"));
		assertEquals(View.VISIBLE, host.view(R.id.incNoRun).getVisibility());
		assertEquals(View.GONE, host.view(R.id.data_listview).getVisibility());
	}

	@Test
	public void noShopPanelAndACommunityWithoutShopLeadsToJoinCooperation() {
		locate(22.5205, 113.9410); // by 海岸花园, which has no shop
		start(TabHomeActivity.class);
		// Without login the no-shop panel shows; confirming a community that has no shop leads to
		// the join-cooperation screen.
		assertEquals(View.VISIBLE, host.view(R.id.incNoShop).getVisibility());
		assertEquals("检测到当前小区为:海岸花园，是否进入？", host.text(R.id.txt_msg));
		host.click(R.id.btn_pos);
		assertTrue(host.top() instanceof JoinCooperationActivity);
	}

	@Test
	public void noticeBarOpensTheShopNotice() {
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		// The notice bar opens the notice screen, and its close button returns to the tab.
		host.click(R.id.tvHs);
		assertTrue(host.top() instanceof NoticeActivity);
		assertEquals("本店满30元免运费，每天17点前下单当日送达。", host.text(R.id.tvNotice));
		host.click(R.id.ivClose);
		assertTrue(host.top() instanceof TabHomeActivity);
	}

	@Test
	public void seckillListDetailAndBuyOpensTheSeckillOrder() {
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		host.click(R.id.llSeckill);
		assertTrue(host.top() instanceof SeckillActivity);
		assertTrue(host.texts().contains("纯牛奶 250ml×12盒 | 秒杀价： | 19.9元 | 48.0元"));
		// tap finds the row by its product name and clicks it as an item of its list.
		tap("每日坚果 25g×7袋");
		assertTrue(host.top() instanceof SeckillProductDetailsActivity);
		// The detail shows the seckill price, the original price and the 10 left. Buying passes
		// the order screen its data as string extras.
		assertEquals("9.9元", host.text(R.id.tv_product_details_now_price));
		assertEquals("39.9元", host.text(R.id.tv_product_details_old_price));
		assertEquals("10件", host.text(R.id.tv_product_details_surplus));
		host.click(R.id.btn_product_details_buy);
		assertTrue(host.top() instanceof SeckillFillOrderActivity);
		Intent order = host.top().getIntent();
		assertEquals("true", order.getStringExtra("fromKill"));
		assertEquals("1", order.getStringExtra("killId"));
		assertEquals("1490", order.getStringExtra("payAmount")); // 9.90 + 5.00 freight
		assertEquals("张三", order.getStringExtra("consignee"));
	}

	@Test
	public void seckillSoldOutAndEndedCannotBeOpened() {
		CategoryJobsTest.login(this);
		start(SeckillActivity.class);
		tap("原味腰果 250g"); // none left
		assertEquals("该商品已被抢光了", ShadowToast.getTextOfLatestToast());
		// An ended seckill is still listed, with its countdown at zeros and the ended label.
		assertTrue(host.texts().contains("蛋黄派 12枚 | 秒杀价： | 8.9元 | 15.9元 | 已结束 | 00 | 天 | 00 | : | 00 | : | 00 | 秒杀结束"));
		tap("蛋黄派 12枚"); // ended two hours ago
		assertEquals("该商品秒杀已结束", ShadowToast.getTextOfLatestToast());
		// Neither refused row opens a screen.
		assertTrue(host.top() instanceof SeckillActivity);
	}

	@Test
	public void seckillListHidesItsLoadingWhenTheServerAnswersAnError() throws Exception {
		// A second HTTP server on a free port (port 0) answers every path with statusCode 500 and
		// its message. It replies under HTTP 200, so the error arrives in the JSON body.
		HttpServer busy = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		busy.createContext("/", ex -> {
			byte[] b = "{\"statusCode\":\"500\",\"message\":\"服务器繁忙\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
			ex.sendResponseHeaders(200, b.length);
			ex.getResponseBody().write(b);
			ex.close();
		});
		busy.start();
		// zenleza.server is set to that server's address before the screen starts.
		System.setProperty("zenleza.server", "http://127.0.0.1:" + busy.getAddress().getPort());
		try {
			start(SeckillActivity.class);
			assertEquals("服务器繁忙", ShadowToast.getTextOfLatestToast());
			// After the error the message is toasted, and the loading panel is hidden rather than
			// left on screen.
			assertEquals(View.GONE, host.view(R.id.llLoding).getVisibility());
		} finally {
			// The server is stopped even when an assertion fails.
			busy.stop(0);
		}
	}

	@Test
	public void detailButtonsOfAProductNoLongerSoldDoNotCrash() {
		CategoryJobsTest.login(this);
		idle();
		// Both detail screens for a missing product take button presses; the last press leaves the
		// product-not-found toast.
		detail(SeckillProductDetailsActivity.class).findViewById(R.id.btn_product_details_add_cart).performClick();
		Activity product = detail(ProductDetailsActivity.class);
		product.findViewById(R.id.btn_product_details_add_cart).performClick();
		product.findViewById(R.id.btn_product_details_buy).performClick();
		assertEquals("商品不存在", ShadowToast.getTextOfLatestToast());
	}

	/** a detail screen of product 999, which the shop no longer has */
	private Activity detail(Class<? extends Activity> cls) {
		// One intent serves both classes: ProductId for the plain detail plus the seckill extras,
		// all as strings.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls).putExtra("ProductId", "999")
				.putExtra("killId", "1").putExtra("killPrice", "990").putExtra("killCount", "10");
		// setup runs the activity through create, start and resume; idle then lets the detail
		// request finish.
		Activity detail = Robolectric.buildActivity(cls, intent).setup().get();
		idle();
		return detail;
	}

	@Test
	public void productDetailShowsImagesChangesCountAddsToCartAndBuys() {
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		tap("烟台红富士苹果 5斤装");
		assertTrue(host.top() instanceof ProductDetailsActivity);
		assertEquals("29.9元", host.text(R.id.tv_product_details_now_price));
		assertEquals("5斤/箱", host.text(R.id.tv_product_details_specification));
		android.webkit.WebView web = (android.webkit.WebView) host.view(R.id.wvProductImage);
		// Robolectric's WebView loads nothing, so the test calls onPageFinished itself. The screen
		// then injects addImages with three comma-separated image URLs from the server.
		assertEquals("file:///android_asset/imagesdetail.html", shadowOf(web).getLastLoadedUrl());
		shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
		assertTrue(shadowOf(web).getLastLoadedUrl().matches("javascript:addImages\\('https://127\\.0\\.0\\.1:\\d+/images/[^,]+,[^,]+,[^,]+'\\)"));
		host.click(R.id.iv_product_details_add);
		host.click(R.id.iv_product_details_add);
		host.click(R.id.iv_product_details_subtraction);
		// Starting from 1, two adds and one subtract give 2.
		assertEquals("2", host.text(R.id.tv_product_details_num));
		host.click(R.id.btn_product_details_add_cart);
		assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
		JSONArray cart = CategoryJobsTest.call(this, "requestCode", "30001").getJSONArray("data");
		assertEquals("4", cart.getJSONObject(0).getString("productSize")); // 2 before
		host.click(R.id.btn_product_details_buy);
		assertTrue(host.top() instanceof FillOrderActivity);
		assertEquals("1", host.top().getIntent().getStringExtra("productId"));
		// Buy passes the product id and the chosen count of 2 as string extras.
		assertEquals("2", host.top().getIntent().getStringExtra("productCount"));
	}

	@Test
	public void commentFiltersShowGoodMediumAndBadComments() {
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		tap("烟台红富士苹果 5斤装");
		host.click(R.id.tvComments);
		// The comments load during the wait: 12 in all, split 8 good, 2 medium and 2 bad, with 10
		// on the first page.
		host.idleFor(1000);
		assertEquals("全部(12)", host.text(R.id.tvAllComments));
		assertEquals("好评(8) 中评(2) 差评(2)", host.text(R.id.tvWellReceived) + " " + host.text(R.id.tvMediumReview) + " " + host.text(R.id.tvBadReview));
		assertEquals(10, comments());
		// Each filter reloads the list with only that kind of comment.
		host.click(R.id.llBadReview);
		assertEquals(2, comments());
		assertTrue(host.texts().contains("送晚了两个小时。"));
		host.click(R.id.llWellReceived);
		assertEquals(8, comments());
		host.click(R.id.llMediumReview);
		assertEquals(2, comments());
		assertTrue(host.texts().contains("还行吧。"));
		// The empty-list notice stays hidden while a filter has comments.
		assertEquals(View.GONE, host.view(R.id.tvNoProduct).getVisibility());
	}

	/**
	 * The adapter count includes the pull list's header and footer rows, which are subtracted to
	 * leave only the comments.
	 */
	private int comments() {
		android.widget.ListView list = (android.widget.ListView) host.view(R.id.data_listview);
		return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
	}

	/** the list row or clickable view showing text, tapped as a finger would */
	private void tap(String text) {
		// Climbs up from the view showing the text. The first ancestor sitting directly inside an
		// AdapterView is clicked as that list's item at its own position; otherwise the first
		// clickable ancestor gets performClick.
		View v = find(host.top().getWindow().getDecorView(), text);
		if (v == null) {
			throw new AssertionError("no " + text + " on " + host.texts());
		}
		for (View c = v; c != null; c = (View) c.getParent()) {
			if (c.getParent() instanceof AdapterView) {
				AdapterView<?> list = (AdapterView<?>) c.getParent();
				int p = list.getPositionForView(c);
				list.performItemClick(c, p, list.getItemIdAtPosition(p));
				break;
			} else if (c.isClickable()) {
				c.performClick();
				break;
			}
		}
		idle();
	}

	/**
	 * Depth-first; a view that is not VISIBLE hides its whole subtree, and the text must match
	 * exactly.
	 */
	private static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (v instanceof TextView && ((TextView) v).getText().toString().equals(text)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), text);
			if (found != null) {
				return found;
			}
		}
		return null;
	}
}
