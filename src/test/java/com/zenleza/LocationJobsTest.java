/*
 * Drives the community choice, join cooperation, express tab and WeChat register screens end to
 * end through the Host, which starts activities, follows the app's own starts and finishes, and
 * idles the main looper until requests to the stub server are done. Each test builds its state
 * from scratch: a location fix or a login first, then a start of the home tab, then clicks and
 * typed text. Assertions read visible texts, list counts, stored temp data, or intents the app
 * sent outside itself. Several tests check a list before calling idle() so they see its state
 * while an answer is still on the way.
 */
package com.zenleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.tencent.mm.sdk.openapi.IWXAPIImpl;
import com.zenleza.activity.TabHomeActivity;
import com.zenleza.activity.express.ExpressDetailActivity;
import com.zenleza.activity.location.JoinCooperationActivity;
import com.zenleza.activity.location.VillageActivity;
import com.zenleza.activity.location.VillageSelectOneActivity;
import com.zenleza.activity.location.VillageSelectTwoActivity;
import com.zenleza.activity.location.WebActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Community choice, join cooperation, the express tab, WeChat register. */
public class LocationJobsTest extends ShopTestCase {

	@Test
	public void nearbyCommunityIsSetAndHomeShowsIt() {
		// The fix is set before login and start, so it is already there when the village screen
		// opens.
		locate(22.5431, 114.0502); // by 福田新村; the other communities are over 10 km away
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		host.click(R.id.llVillage);
		// idleFor moves the looper clock forward so delayed posts run, which a plain idle would
		// not reach.
		host.idleFor(2000);
		assertEquals("已经定位到的小区", host.text(R.id.tvRemind));
		ListView nearby = (ListView) host.view(R.id.lvLocation);
		assertEquals(1, nearby.getCount());
		chooseRow(nearby, 0);
		assertTrue(host.top() instanceof TabHomeActivity);
		assertEquals("福田新村", host.text(R.id.tvVillage));
		// The stored id and the server's answer to request code 30015 both have to follow the
		// chosen row.
		assertEquals("4", data().readTempData("user_community_id"));
		assertEquals("新村生活超市", CategoryJobsTest.call(this, "requestCode", "30015").getJSONObject("data").getString("spname"));
	}

	@Test
	public void nearbyListIsAskedForWhenTheFixComes() {
		locate(22.5431, 114.0502);
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		host.click(R.id.llVillage); // the fix is there at once: no waiting out a fixed delay
		assertEquals("已经定位到的小区", host.text(R.id.tvRemind));
		assertEquals(1, ((ListView) host.view(R.id.lvLocation)).getCount());
	}

	@Test
	public void searchListShowsOnlyTheTextTyped() {
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		host.click(R.id.llVillage);
		host.click(R.id.llSearchTitle);
		ListView results = (ListView) host.view(R.id.lvDisplaySearch);
		host.type(R.id.etSearch, "海岸");
		idle();
		assertEquals(1, results.getCount());
		// With no idle in between, the count of 0 shows the list is emptied on each change of
		// text, not only when an answer lands.
		host.type(R.id.etSearch, "翠岭"); // its answer is still on the way: the old row is gone
		assertEquals(0, results.getCount());
		host.type(R.id.etSearch, "翠岭银河");
		idle();
		// The longer text matches both the A and the B area, hence two rows.
		assertEquals(2, results.getCount());
	}

	@Test
	public void openShopPageAndSearchBranches() throws Exception {
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		host.click(R.id.llVillage);
		host.click(R.id.llOpenShop);
		assertTrue(host.top() instanceof WebActivity);
		String url = shadowOf((WebView) host.view(R.id.wv_browser)).getLastLoadedUrl();
		assertEquals(server.url() + "/csh_api/openShop.html", url);
		// Fetching the same URL over HTTP checks that the stub really serves the page the WebView
		// was pointed at.
		try (InputStream in = new URL(url).openStream()) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("我要开店"));
		}
		// Going back finishes WebActivity; the Host drops it and resumes VillageActivity below it.
		host.click(R.id.tv_back);
		assertTrue(host.top() instanceof VillageActivity);

		host.click(R.id.llSearchTitle);
		host.type(R.id.etSearch, "不存在");
		idle();
		assertEquals(View.VISIBLE, host.view(R.id.llNoResult).getVisibility());
		// A single space hides the no-result panel and leaves the list empty, so blank text counts
		// as no search at all.
		host.type(R.id.etSearch, " ");
		idle();
		assertEquals(View.GONE, host.view(R.id.llNoResult).getVisibility());
		assertEquals(0, ((ListView) host.view(R.id.lvDisplaySearch)).getCount());
		host.type(R.id.etSearch, "海岸");
		idle();
		chooseRow((ListView) host.view(R.id.lvDisplaySearch), 0); // 海岸花园 has no shop
		assertTrue(host.top() instanceof TabHomeActivity);
		assertEquals(View.VISIBLE, host.view(R.id.incNoShop).getVisibility());
		assertEquals("1", data().readTempData("user_community_id"));
	}

	@Test
	public void manualChoiceOfACommunityWithAClosedShop() {
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		host.click(R.id.llVillage);
		host.click(R.id.tvManualSelection);
		assertTrue(host.top() instanceof VillageSelectOneActivity);
		// texts() joins visible TextViews with " | " in tree order, so this checks the provinces
		// and cities appear next to each other in that order.
		assertTrue(host.texts().contains("广东省 | 北京市 | 深圳市 | 广州市"));
		ListView cities = (ListView) host.view(R.id.lvRight);
		// Row 0 of the right-hand list is the first city, 深圳市.
		cities.performItemClick(cities.getChildAt(0), 0, 0);
		idle();
		assertTrue(host.top() instanceof VillageSelectTwoActivity);
		assertTrue(host.texts().contains("南山区 | 福田区 | 翠岭银河A区 | 翠岭银河B区 | 海岸花园"));
		// The right-hand list now holds the three communities, so row 1 is 翠岭银河B区.
		chooseRow((ListView) host.view(R.id.lvRight), 1);
		assertTrue(host.top() instanceof TabHomeActivity);
		assertEquals("翠岭银河B区", host.text(R.id.tvVillage));
		assertEquals(View.VISIBLE, host.view(R.id.incNoRun).getVisibility());
	}

	@Test
	public void manualListsAreEmptiedWhileTheNextOneLoads() {
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		host.click(R.id.llVillage);
		host.click(R.id.tvManualSelection);
		ListView provinces = (ListView) host.view(R.id.lvLeft);
		ListView cities = (ListView) host.view(R.id.lvRight);
		provinces.performItemClick(provinces.getChildAt(1), 1, 1); // 北京市, its cities still on the way
		// The count is taken before idle, so the city list must be cleared as soon as a province
		// is clicked.
		assertEquals(0, cities.getCount());
		idle();
		// Going back to province row 0 makes city row 0 深圳市 for the next step.
		provinces.performItemClick(provinces.getChildAt(0), 0, 0);
		idle();
		cities.performItemClick(cities.getChildAt(0), 0, 0); // 深圳市
		idle();
		// The second screen reuses the same list ids, so the views are looked up again on the new
		// top activity.
		ListView areas = (ListView) host.view(R.id.lvLeft);
		ListView villages = (ListView) host.view(R.id.lvRight);
		assertEquals(3, villages.getCount());
		areas.performItemClick(areas.getChildAt(1), 1, 1); // 福田区, its communities still on the way
		assertEquals(0, villages.getCount());
		idle();
		// The list is fetched anew after idle, and 福田区 has a single community.
		assertEquals(1, ((ListView) host.view(R.id.lvRight)).getCount());
	}

	@Test
	public void joinCooperationShowsAndCalls() {
		start(JoinCooperationActivity.class);
		host.click(R.id.ivPhone);
		// The phone icon opens a confirm dialog; its positive button sends an intent with no
		// component, which the Host keeps in outside.
		host.click(R.id.btn_pos);
		assertEquals("tel:" + RuntimeEnvironment.getApplication().getString(R.string.phone_number),
				host.outside.get(0).getDataString());
		// CALL_PHONE is a runtime permission the app never asks for: the number goes to the dialer
		assertEquals(Intent.ACTION_DIAL, host.outside.get(0).getAction());
		host.click(R.id.tvOthereVillage);
		// Leaving for another community finishes the only activity, so the stack is empty and
		// top() gives null.
		assertTrue(host.top() == null);
	}

	@Test
	public void expressMessagesToTheLastPageAndDetail() {
		CategoryJobsTest.login(this);
		start(TabHomeActivity.class);
		host.click(R.id.rbFour);
		assertEquals("消息数量（13）", host.text(R.id.tv_express_num));
		ListView list = (ListView) host.view(R.id.data_listview);
		// Header and footer views are taken off the adapter count, leaving the 10 rows of the
		// first page out of 13.
		assertEquals(10, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		((View) host.view(R.id.xlistview_footer_content).getParent()).performClick();
		// Clicking the footer asks for the next page; idleFor lets its delayed posts run.
		host.idleFor(1000);
		assertEquals(13, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		// With all 13 rows loaded the footer content is hidden.
		assertEquals(View.GONE, host.view(R.id.xlistview_footer_content).getVisibility());
		list.performItemClick(list.getChildAt(1), 1, 1);
		idle();
		assertTrue(host.top() instanceof ExpressDetailActivity);
		assertEquals("您的快递（申通 ST5000000013）已存入小区1号快递柜，取件码 215946。", host.text(R.id.tv_news_item_detail_news));
		assertEquals("2015-10-13 19:37:00", host.text(R.id.tv_news_detail_item_time));
	}

	@Test
	public void expressLoadingIsHiddenWhenNoListComes() {
		start(TabHomeActivity.class);
		host.click(R.id.rbFour); // not logged in: the server refuses the list
		// The loading view must end hidden even when the server refuses the list.
		assertEquals(View.GONE, host.view(R.id.llLoding).getVisibility());
		CategoryJobsTest.login(this);
		shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
				.setDefaultNetworkActive(false); // the phone has lost its network
		// Leaving the tab and coming back loads the list again, this time with no network.
		host.click(R.id.rbOne);
		host.click(R.id.rbFour);
		assertEquals(View.GONE, host.view(R.id.llLoding).getVisibility());
	}

	@Test
	public void appRegisterRegistersTheAppWithWeChat() {
		// The static is reset so the assertion sees only what this broadcast registers.
		IWXAPIImpl.registeredAppId = null;
		// The broadcast reaches the app's receiver only once idle runs the main looper.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"));
		idle();
		assertEquals("YOUR_WECHAT_APP_ID", IWXAPIImpl.registeredAppId);
	}

	/** a row of a community list, then the dialog's confirm button */
	private void chooseRow(ListView list, int position) {
		// getChildAt counts the rows on screen, so position matches the adapter only while the
		// list is not scrolled.
		list.performItemClick(list.getChildAt(position), position, position);
		// view() searches the showing dialog first, so this finds the dialog's confirm button.
		host.click(R.id.btn_pos);
	}
}
