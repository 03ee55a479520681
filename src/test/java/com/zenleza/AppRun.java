package com.zenleza;

import com.zenleza.activity.TabHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under Robolectric (the README's start command): launches the launcher activity
 * against the stub shop server, then does the steps given in -Dsteps, printing the texts on screen
 * after each and writing a screenshot. Steps, separated by ";": click:ID, type:ID=TEXT, sms:ID=PHONE (types the
 * SMS code the server sent to PHONE), tap:TEXT (taps the list row or button showing TEXT), scroll:ID (to the list's end),
 * wait:MS, back.
 * -Dlocation=LAT,LNG sets the device's GPS position.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends ShopTestCase {

	@Test
	public void run() throws Exception {
		System.out.println("Stub server: " + server.url());
		if (System.getProperty("location") != null) {
			// Format "LAT,LNG", e.g. "22.5421,113.9326". A value without a comma fails on
			// latLng[1].
			String[] latLng = System.getProperty("location").split(",");
			locate(Double.parseDouble(latLng[0]), Double.parseDouble(latLng[1]));
		}
		start(TabHomeActivity.class);
		print("start");
		String steps = System.getProperty("steps", "");
		// An empty -Dsteps yields one empty step, which is skipped.
		for (String step : steps.split(";")) {
			if (step.trim().isEmpty()) {
				continue;
			}
			// Limit 2: only the first colon splits, so the rest of the step may contain colons.
			String[] kv = step.trim().split(":", 2);
			if (kv[0].equals("click")) {
				host.click(id(kv[1]));
			} else if (kv[0].equals("type")) {
				// Splits at the first "=" only, so the text may contain "=".
				String[] idText = kv[1].split("=", 2);
				host.type(id(idText[0]), idText[1]);
			} else if (kv[0].equals("sms")) {
				// the user reads the SMS code the server sent to the phone and types it
				String[] idPhone = kv[1].split("=", 2);
				host.type(id(idPhone[0]), server.smsCode(idPhone[1]));
			} else if (kv[0].equals("tap")) {
				tap(find(host.top().getWindow().getDecorView(), kv[1]), kv[1]);
			} else if (kv[0].equals("scroll")) {
				// to the end of the list, then a slow finger drag that comes to rest there
				android.widget.AbsListView list = (android.widget.AbsListView) host.view(id(kv[1]));
				// Jumps to the last row before dragging. A drag alone would only move the list a
				// little.
				list.setSelection(list.getCount() - 1);
				idle();
				float x = list.getWidth() / 2f, y = list.getHeight() / 2f;
				// Six events 500 ms apart: DOWN, then MOVEs 10 px up each to 40 px at i=4, then UP
				// at that same spot (min(i,4)). A slow drag that ends without a fling.
				for (int i = 0; i <= 5; i++) {
					int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 5 ? android.view.MotionEvent.ACTION_UP
							: android.view.MotionEvent.ACTION_MOVE;
					list.dispatchTouchEvent(android.view.MotionEvent.obtain(0, i * 500L, action, x, y - Math.min(i, 4) * 10, 0));
				}
				idle();
			} else if (kv[0].equals("wait")) {
				host.idleFor(Long.parseLong(kv[1]));
			} else if (kv[0].equals("back")) {
				host.top().onBackPressed();
				idle();
			}
			// Unknown step names do nothing, but the screen is still printed.
			print(step.trim());
		}
		File shot = new File(System.getProperty("shot", "target/screen.png"));
		// The screenshot directory is created if it does not exist yet.
		shot.getAbsoluteFile().getParentFile().mkdirs();
		host.screenshot(shot);
		System.out.println("screenshot: " + shot.getAbsolutePath());
	}

	/** the first visible TextView showing text */
	private static android.view.View find(android.view.View v, String text) {
		// Hidden subtrees are skipped, so text on a GONE or INVISIBLE view is never tapped.
		if (v.getVisibility() != android.view.View.VISIBLE) {
			return null;
		}
		if (v instanceof android.widget.TextView && ((android.widget.TextView) v).getText().toString().equals(text)) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
				android.view.View found = find(((android.view.ViewGroup) v).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** taps the view as a finger would: the list row holding it, else its first clickable ancestor */
	private void tap(android.view.View v, String text) {
		// Walks from the view up to the window. The first clickable view or list row met takes the
		// tap.
		for (android.view.View c = v; c != null; c = c.getParent() instanceof android.view.View ? (android.view.View) c.getParent() : null) {
			if (c.isClickable()) { // a clickable view takes the touch before its list does (e.g. a list's footer)
				c.performClick();
				break;
			} else if (c.getParent() instanceof android.widget.AdapterView) {
				android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) c.getParent();
				int position = list.getPositionForView(c);
				list.performItemClick(c, position, list.getItemIdAtPosition(position));
				break;
			}
		}
		// A null v skips the loop, and the test fails here naming the text.
		if (v == null) {
			throw new AssertionError("no text " + text + " on screen");
		}
		idle();
	}

	private void print(String step) {
		System.out.println("== " + step + " -> " + host.top().getClass().getSimpleName()
				+ (host.outside.isEmpty() ? "" : " (outside: " + host.outside.get(host.outside.size() - 1) + ")"));
		System.out.println(host.texts());
		String toast = org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
		if (toast != null) {
			System.out.println("[toast] " + toast);
		}
	}

	private static int id(String name) {
		// Resolved by name in com.zenleza. An unknown name gives 0.
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.zenleza");
	}
}
