/*
 * Tests views and helpers one at a time, each on a bare Robolectric Activity with no stub server.
 * They cover a failed image load, the countdown layout pausing while detached, the loading
 * dialog's context, the seckill button's touch handling, and NetUtil's port probe and
 * mobile-network check. Main-looper time moves only through idleFor, so timers fire only as far as
 * a test advances the clock.
 */
package com.zenleza;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zenleza.utils.NetUtil;
import com.zenleza.utils.PromptUtil;
import com.zenleza.view.SeckillTextView;
import com.zenleza.view.TimeupLayout;
import com.zenleza.view.image.HttpImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.ServerSocket;
import java.time.Duration;

/** The views and utils that no job's screen reaches on the stub data. */
@RunWith(RobolectricTestRunner.class)
public class ViewsAndUtilsTest {

	@Test
	public void imageViewShowsItsDefaultThenErrorImage() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HttpImageView image = new HttpImageView(activity);
		image.setDefault_image(R.drawable.ic_launcher);
		image.setError_image(R.drawable.ic_delete);
		// Binding then closing the socket yields a free port that nothing listens on, so the load
		// fails with a refused connection.
		try (ServerSocket closed = new ServerSocket(0)) {
			closed.close();
			image.loadHttpImage("http://127.0.0.1:" + closed.getLocalPort() + "/a.png");
		}
		// Drawables are compared by constant state because each getDrawable call returns a new
		// Drawable object for the same resource.
		assertSame(drawable(activity, R.drawable.ic_launcher), image.getDrawable().getConstantState());
		// Up to 500 rounds of 10 ms looper time plus 10 ms real time, about five seconds of each,
		// give the failed load time to reach the view before the final assertion.
		for (int i = 0; i < 500 && image.getDrawable().getConstantState() != drawable(activity, R.drawable.ic_delete); i++) {
			idleFor(10); // the error reaches the view through the image loader's batching delay
			Thread.sleep(10);
		}
		assertSame(drawable(activity, R.drawable.ic_delete), image.getDrawable().getConstantState());
	}

	@Test
	public void countdownStopsWhenRemovedAndGoesOnWhenBack() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		TimeupLayout time = new TimeupLayout(activity);
		root.addView(time);
		// 100500 ms is 100.5 s, shown as 01:40; after 3000 ms, 97.5 s remain and the display reads
		// 01:37.
		time.initdata(100500);
		idleFor(3000);
		assertEquals("01:37", clock(time));
		// While detached the display must not change, even after 5000 ms more.
		root.removeView(time);
		idleFor(5000);
		assertEquals("01:37", clock(time));
		// After reattaching, one more second shows 01:31: 100.5 s minus the 9 s elapsed in total
		// is 91.5 s. The time spent detached still counts once the view is back.
		root.addView(time);
		idleFor(1000);
		assertEquals("01:31", clock(time));
	}

	@Test
	public void loadingDialogIsBuiltOnTheAskingActivity() {
		ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
		// The first activity asks PromptUtil for an instance and is then destroyed. The dialog
		// must still be built on the second activity, whatever PromptUtil kept from the first.
		PromptUtil.getInstance(first.get());
		first.pause().stop().destroy();
		Activity second = Robolectric.buildActivity(Activity.class).setup().get();
		PromptUtil.getInstance(second).createLodingDialog();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Dialog wraps the context it is given in a ContextThemeWrapper, so the base context is
		// what gets compared.
		assertSame(second, ((ContextWrapper) dialog.getContext()).getBaseContext());
	}

	@Test
	public void seckillButtonClicksAndDropsItsPressedLook() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SeckillTextView button = new SeckillTextView(activity);
		activity.setContentView(button);
		// A one-element array lets the lambda change the count.
		final int[] clicks = {0};
		button.setOnClickListener(v -> clicks[0]++);
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_UP);
		assertEquals(1, clicks[0]);
		// A down followed by a cancel must restore the plain cheapbtn_bk background rather than
		// leave the pressed look.
		touch(button, MotionEvent.ACTION_DOWN);
		touch(button, MotionEvent.ACTION_CANCEL);
		assertSame(drawable(activity, R.drawable.cheapbtn_bk), button.getBackground().getConstantState());
	}

	@Test
	public void netUtilClosesTheSocketsOfBusyPortsAndFindsNoMobileRadio() throws Exception {
		// While busy holds the port, every probe must report it taken. Counting the entries of
		// /proc/self/fd (Linux only) before and after 50 probes checks that fewer than 10
		// descriptors stay open, so each probe closes its socket.
		try (ServerSocket busy = new ServerSocket(0)) {
			int before = new File("/proc/self/fd").list().length;
			for (int i = 0; i < 50; i++) {
				assertFalse(NetUtil.isAvailable(null, busy.getLocalPort()));
			}
			assertTrue(new File("/proc/self/fd").list().length - before < 10);
		}
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no TYPE_MOBILE network info set, is3gNet must answer false.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertFalse(NetUtil.is3gNet(RuntimeEnvironment.getApplication()));
	}

	// ------------------------------------------------------------------ helpers

	private static Object drawable(Activity activity, int id) {
		// Drawables loaded from the same id share one constant state, which makes assertSame a
		// resource comparison.
		return activity.getResources().getDrawable(id).getConstantState();
	}

	private static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** minutes:seconds the countdown shows */
	private static String clock(TimeupLayout time) {
		return ((TextView) time.findViewById(R.id.minTx)).getText() + ":" + ((TextView) time.findViewById(R.id.secTx)).getText();
	}

	private static void touch(android.view.View v, int action) {
		// The event sits at 1, 1 with time 0; idle() then runs what the view posts, such as the
		// click that follows ACTION_UP.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 1, 1, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}
}
