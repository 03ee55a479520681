/*
 * Drives TabHomeActivity through every tab button, the go_to_car and go_to_main broadcasts, and
 * two back presses. After each step it reads which child activity the LocalActivityManager shows.
 * At the end it checks that the host activity is finishing.
 */
package com.zenleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.zenleza.activity.TabHomeActivity;
import com.zenleza.activity.category.CategoryActivity;
import com.zenleza.activity.express.ExpressActivity;
import com.zenleza.activity.home.HomeActivity;
import com.zenleza.activity.mine.MineActivity;
import com.zenleza.activity.shoppingcar.ShoppingCarActivity;

import org.junit.Test;

/** The launcher shows the home tab, the tab bar and the broadcasts switch tabs, back twice exits. */
public class StartTest extends ShopTestCase {

	@Test
	public void launcherShowsHomeAndSwitchesTabs() {
		TabHomeActivity tab = start(TabHomeActivity.class);
		assertTrue(tab.getLocalActivityManager().getCurrentActivity() instanceof HomeActivity);
		// Buttons and expected classes are paired by index; rbOne comes last so the loop also
		// checks returning to the home tab after leaving it.
		int[] buttons = {R.id.rbTwo, R.id.rbThree, R.id.rbFour, R.id.rbFive, R.id.rbOne};
		Class<?>[] tabs = {CategoryActivity.class, ShoppingCarActivity.class, ExpressActivity.class,
				MineActivity.class, HomeActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			tab.findViewById(buttons[i]).performClick();
			// Runs the work the click posted before the current child is read.
			idle();
			assertEquals(tabs[i], tab.getLocalActivityManager().getCurrentActivity().getClass());
		}
		tab.sendBroadcast(new Intent("go_to_car"));
		idle();
		assertEquals(ShoppingCarActivity.class, tab.getLocalActivityManager().getCurrentActivity().getClass());
		tab.sendBroadcast(new Intent("go_to_main"));
		idle();
		assertEquals(HomeActivity.class, tab.getLocalActivityManager().getCurrentActivity().getClass());

		// The first back press on the home child must leave the host running; only the second,
		// followed by idle(), finishes it.
		tab.getLocalActivityManager().getCurrentActivity().onBackPressed();
		assertTrue(!tab.isFinishing());
		tab.getLocalActivityManager().getCurrentActivity().onBackPressed();
		idle();
		assertTrue(tab.isFinishing());
	}
}
