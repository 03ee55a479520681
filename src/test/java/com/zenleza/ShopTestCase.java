/*
 * Base class for app tests that run against a live ShopServer. Before each test it starts a new
 * server and sets the system properties zenleza.server and zenleza.upload to the server's
 * addresses. It also sets DataManager's static instance field to null by reflection, so data()
 * does not return an object an earlier test left there. After each test the server stops.
 * Activities start and idle through one shared Host, and locate gives Robolectric's location
 * manager a GPS fix.
 */
package com.zenleza;

import com.zenleza.common.DataManager;

import static org.robolectric.Shadows.shadowOf;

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
		// Port 0 lets the OS choose a free port, so tests never clash over a fixed one; url() and
		// uploadUrl() read the real ports back.
		server = ShopServer.start(0);
		System.setProperty("zenleza.server", server.url());
		System.setProperty("zenleza.upload", server.uploadUrl());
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

	/** The device's last known GPS position (read by the location stand-in when the home tab starts). */
	protected void locate(double latitude, double longitude) {
		// The permission is granted first because the location client's lookup treats any
		// RuntimeException, such as a missing permission, as no location and then reports 0, 0.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		android.location.Location l = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
		l.setLatitude(latitude);
		l.setLongitude(longitude);
		shadowOf((android.location.LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(l);
	}

	protected DataManager data() {
		return DataManager.getInstance(RuntimeEnvironment.getApplication());
	}
}
