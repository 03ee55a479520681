package com.zenleza;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.zenleza.https.ZnzHttpClient;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The host's part that Android would do for the app under Robolectric: starts the activities the
 * app asks for, keeps their stack, hands results back, and runs the main looper while the app's
 * requests travel to the stub server.
 */
public class Host {
	/**
	 * Bottom to top, so the last entry is the top screen. Controllers are kept rather than
	 * activities so that each entry's lifecycle can be driven.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** intents the app started that no activity of its own answers (calls, web pages) */
	public final List<Intent> outside = new ArrayList<>();
	/**
	 * Robolectric keeps one queue of started activities for all shadows. Once the stack is empty,
	 * only the shadow of the last finished activity can still be asked for the next start.
	 */
	private Activity lastFinished;

	public <T extends Activity> T start(Class<T> cls) {
		// This must run before launch. The first call swaps in the counting pool, and requests
		// sent through the old pool would never be counted.
		busyRequests(); // counts the requests the first screen sends
		// ActivityGroup's children start through the ActivityThread, which needs the system context
		ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		launch(new Intent(RuntimeEnvironment.getApplication(), cls), null, 0);
		idle();
		return cls.cast(top());
	}

	public Activity top() {
		return stack.isEmpty() ? null : stack.get(stack.size() - 1).get();
	}

	/** Runs the main looper until the app waits for nothing: no request in flight, no task due. */
	public void idle() {
		// The 15 s cap ends the loop even if a request never completes. The method then returns
		// without failing.
		long deadline = System.currentTimeMillis() + 15000;
		int quiet = 0;
		// Three quiet rounds in a row, about 30 ms of real time, so that a callback posted by a
		// pool thread just after one check is still caught.
		while (quiet < 3 && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			// Starting or finishing an activity posts more work, so a round with a stack change
			// does not count as quiet.
			boolean changed = follow();
			if (!changed && busyRequests() == 0 && shadowOf(Looper.getMainLooper()).isIdle()) {
				quiet++;
			} else {
				quiet = 0;
			}
			// Real time for the HTTP pool threads, which the looper idling does not advance.
			sleep(10);
		}
	}

	/** Lets time pass on the main looper (delayed posts, countdowns), then idles. */
	public void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		idle();
	}

	public View view(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A showing dialog covers the screen, so its views win. If it lacks the id, the lookup
		// falls through to the activity.
		if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
			return dialog.findViewById(id);
		}
		View v = top().findViewById(id);
		if (v == null && top() instanceof ActivityGroup && ((ActivityGroup) top()).getLocalActivityManager().getCurrentActivity() != null) {
			// a tab's views sit under its own window's root namespace, which the group's findViewById skips
			v = ((ActivityGroup) top()).getLocalActivityManager().getCurrentActivity().findViewById(id);
		}
		return v;
	}

	public void click(int id) {
		View v = view(id);
		if (v == null) {
			throw new AssertionError("no view " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id)
					+ " on " + top().getClass().getSimpleName());
		}
		v.performClick();
		idle();
	}

	public void type(int id, String text) {
		((EditText) view(id)).setText(text);
	}

	public String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	/** Texts of the visible TextViews on the top screen (and of a dialog over it). */
	public String texts() {
		StringBuilder sb = new StringBuilder();
		collect(top().getWindow().getDecorView(), sb);
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append("[dialog] ");
			collect(dialog.getWindow().getDecorView(), sb);
		}
		// trim drops only the final space. For example, "A | B | " becomes "A | B |".
		return sb.toString().trim();
	}

	private void collect(View v, StringBuilder sb) {
		// A hidden view hides its whole subtree, even children marked visible.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(((TextView) v).getText()).append(" | ");
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				collect(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}

	public void screenshot(File file) throws Exception {
		View root = top().getWindow().getDecorView();
		// The decor view must be laid out: a width or height of 0 makes createBitmap throw.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Starts what the app asked for and drops finished activities; true when the stack changed. */
	private boolean follow() {
		boolean changed = false;
		// Walking from the top down keeps the indexes of unvisited entries valid when entry i is
		// removed.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = stack.get(i);
			if (c.get().isFinishing()) {
				stack.remove(i);
				Activity finished = c.get();
				lastFinished = finished;
				// After the removal, i == size means the finished activity was the top. Only then
				// is a result handed down and the one below resumed. i > 0 ensures there is one
				// below.
				if (i > 0 && i == stack.size()) {
					Activity below = stack.get(i - 1).get();
					ShadowActivity shadow = shadowOf(finished);
					// launch sets this extra only for starts that came from an activity with a
					// request code of 0 or more, so plain starts hand back no result.
					Integer requestCode = (Integer) finished.getIntent().getSerializableExtra("host.requestCode");
					if (requestCode != null) {
						shadowOf(below).receiveResult(finished.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
					}
					stack.get(i - 1).resume();
				}
				// This is torn down only after the result was delivered and the activity below was
				// resumed.
				c.pause().stop().destroy();
				changed = true;
			}
		}
		Activity top = top();
		if (top instanceof ActivityGroup && ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity() != null
				&& ((ActivityGroup) top).getLocalActivityManager().getCurrentActivity().isFinishing()) {
			// Android finishes the group with its tab (finishFromChild); Robolectric leaves the tab's parent unset
			top.finish();
			// Recursing removes the now-finishing group and hands its result down.
			return follow();
		}
		// (the queue of started activities is shared: when the last one finished, ask its shadow)
		ShadowActivity.IntentForResult next = top != null ? shadowOf(top).getNextStartedActivityForResult()
				: lastFinished != null ? shadowOf(lastFinished).getNextStartedActivityForResult() : null;
		if (next != null) {
			// When the stack is empty, from is null and no request code is attached.
			launch(next.intent, top, next.requestCode);
			changed = true;
		}
		return changed;
	}

	@SuppressWarnings("unchecked")
	private void launch(Intent intent, Activity from, int requestCode) {
		ComponentName component = intent.getComponent();
		// Intents with no explicit component are recorded, not resolved.
		if (component == null) {
			outside.add(intent);
			return;
		}
		Class<? extends Activity> cls;
		try {
			// The class must be on the test classpath. The cast is unchecked, and a missing class
			// fails the test.
			cls = (Class<? extends Activity>) Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
		boolean cleared = false;
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
			// This searches from the bottom. For example, with a stack of [A, B, A, C], launching
			// A with CLEAR_TOP removes C, A and B and keeps the first A.
			for (int i = 0; i < stack.size(); i++) {
				if (stack.get(i).get().getClass() == cls) {
					for (int j = stack.size() - 1; j > i; j--) {
						// Entries cleared above the match are destroyed without handing back any
						// result.
						stack.remove(j).pause().stop().destroy();
					}
					if ((intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0) {
						stack.get(i).newIntent(intent).resume();
						return;
					}
					// a standard activity found under CLEAR_TOP is finished and started anew, as Android does
					stack.remove(i).pause().stop().destroy();
					cleared = true;
					break;
				}
			}
		}
		if (requestCode >= 0 && from != null) {
			intent.putExtra("host.requestCode", requestCode);
		}
		// When cleared, the new top is still paused from when the cleared activity started over
		// it.
		if (!stack.isEmpty() && !cleared) {
			stack.get(stack.size() - 1).pause();
		}
		// setup drives create, start and resume before the activity joins the stack.
		stack.add(Robolectric.buildActivity(cls, intent).setup());
	}

	/** Requests of the app's HTTP client not yet done, counted from their submission (a request still waiting for its
	 * pool thread is not "active" yet, and a loaded machine can keep it waiting longer than the idle loop's quiet rounds). */
	private static int busyRequests() {
		try {
			Field f = ZnzHttpClient.class.getDeclaredField("client");
			f.setAccessible(true);
			// get(null) only works because the field is static.
			AsyncHttpClient client = (AsyncHttpClient) f.get(null);
			// The pool is replaced once, and every later call sees the CountingPool.
			if (!(client.getThreadPool() instanceof CountingPool)) {
				client.setThreadPool(new CountingPool());
			}
			return ((CountingPool) client.getThreadPool()).busy.get();
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	private static class CountingPool extends ThreadPoolExecutor {
		final AtomicInteger busy = new AtomicInteger();

		CountingPool() {
			// Core size 0, no upper bound, and a SynchronousQueue: every task gets a thread at
			// once and never waits in a queue.
			super(0, Integer.MAX_VALUE, 60L, TimeUnit.SECONDS, new SynchronousQueue<Runnable>());
		}

		@Override
		public void execute(Runnable task) {
			// The count rises before submission, so a fast task cannot decrement before it was
			// counted.
			busy.incrementAndGet();
			super.execute(task);
		}

		@Override
		protected void afterExecute(Runnable task, Throwable t) {
			// afterExecute runs even when the task threw, so a failed request still lowers the
			// count.
			busy.decrementAndGet();
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			// This restores the interrupt flag that sleep cleared.
			Thread.currentThread().interrupt();
		}
	}
}
