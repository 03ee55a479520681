package com.zenleza;

import com.zenleza.common.DataManager;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import stubserver.ShopServer;

/** Each test runs the app against a fresh stub shop server on a free local port. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestCase {
	protected ShopServer server;
	protected Host host = new Host();

	@Before
	public void startServer() throws Exception {
		server = ShopServer.start(0);
		System.setProperty("zenleza.server", server.url());
		Field instance = DataManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		instance.set(null, null);
	}

	@After
	public void stopServer() {
		server.stop();
	}

	protected <T extends android.app.Activity> T start(Class<T> cls) {
		return host.start(cls);
	}

	protected void idle() {
		host.idle();
	}

	protected DataManager data() {
		return DataManager.getInstance(RuntimeEnvironment.getApplication());
	}
}
