package com.zenleza;

import com.zenleza.activity.TabHomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * The app's start under Robolectric (the README's start command): launches the launcher activity
 * against the stub shop server, then does the steps given in -Dsteps, printing the texts on screen
 * after each and writing a screenshot. Steps, separated by ";": click:ID, type:ID=TEXT, wait:MS, back.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun extends ShopTestCase {

	@Test
	public void run() throws Exception {
		System.out.println("Stub server: " + server.url());
		start(TabHomeActivity.class);
		print("start");
		String steps = System.getProperty("steps", "");
		for (String step : steps.split(";")) {
			if (step.trim().isEmpty()) {
				continue;
			}
			String[] kv = step.trim().split(":", 2);
			if (kv[0].equals("click")) {
				host.click(id(kv[1]));
			} else if (kv[0].equals("type")) {
				String[] idText = kv[1].split("=", 2);
				host.type(id(idText[0]), idText[1]);
			} else if (kv[0].equals("wait")) {
				host.idleFor(Long.parseLong(kv[1]));
			} else if (kv[0].equals("back")) {
				host.top().onBackPressed();
				idle();
			}
			print(step.trim());
		}
		File shot = new File(System.getProperty("shot", "target/screen.png"));
		shot.getAbsoluteFile().getParentFile().mkdirs();
		host.screenshot(shot);
		System.out.println("screenshot: " + shot.getAbsolutePath());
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
		return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.zenleza");
	}
}
