package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Baidu location SDK's LocationClient (the SDK is served by no registry).
 * start() hands the registered listener, on the main thread after the caller returns, the device's
 * last known location (GPS, else network provider); latitude/longitude 0 when there is none.
 */
public class LocationClient {

	private final Context context;
	private BDLocationListener listener;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		this.listener = listener;
	}

	/**
	 * Ignores the option, unlike the Baidu SDK, which applies it to later location requests.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	public void start() {
		final BDLocation location = new BDLocation();
		Location last = lastKnown(LocationManager.GPS_PROVIDER);
		if (last == null) {
			last = lastKnown(LocationManager.NETWORK_PROVIDER);
		}
		if (last != null) {
			location.setLatitude(last.getLatitude());
			location.setLongitude(last.getLongitude());
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
	}

	private Location lastKnown(String provider) {
		try {
			LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
			return manager == null ? null : manager.getLastKnownLocation(provider);
		} catch (RuntimeException e) {
			// no permission or no such provider
			return null;
		}
	}
}
