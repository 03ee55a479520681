/*
 * Static network helpers built on Android system services and java.net, with no state kept between
 * calls apart from the TAG used for logging. The connectivity checks read ConnectivityManager, and
 * TelephonyManager for roaming. Port probing is layered: getAvailablePort walks port numbers
 * through isAvailable, which calls bindPort twice and turns any exception into false. Each method
 * that takes a Context looks up its system service again on every call.
 */
package com.zenleza.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 
 * 类作用描述 网络相关辅助类
 * 
 */
public class NetUtil {
	private static final String TAG = "NetUtil";

	/**
	 * 
	 * 方法描述 检测当前网络是否可用
	 */
	public static boolean isNetworkAvailable(Activity activity) {

		Context context = activity.getApplicationContext();

		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		// Without a connectivity service there is nothing to check, so the device is treated as
		// offline.
		if (connectivityManager == null) { return false; }

		NetworkInfo[] networkInfo = null;

		networkInfo = connectivityManager.getAllNetworkInfo();

		// A null or empty list of networks also counts as offline.
		if (networkInfo == null || networkInfo.length <= 0) { return false; }

		// One network in CONNECTED state is enough, and the loop returns at the first one it
		// finds; CONNECTING or any other state does not count.
		for (int i = 0; i < networkInfo.length; i++) {
			if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) { return true; }
		}

		return false;
	}

	/**
	 * 
	 * 方法描述 判断网络是wifi还是3gNet
	 */
	public static boolean checkWifiOr3gNet(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		TelephonyManager mTelephony = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// Both link checks below need an active network and the background-data setting turned on;
		// otherwise the answer is false whatever the link type.
		if (info != null && mConnectivity.getBackgroundDataSetting()) {
			int netType = info.getType();
			int netSubtype = info.getSubtype();
			// Wi-Fi counts whatever its subtype. Mobile counts only for the UMTS subtype when not
			// roaming, so a roaming UMTS link or any other mobile subtype gives false.
			if (netType == ConnectivityManager.TYPE_WIFI) {
				return info.isConnected();
			} else if (netType == ConnectivityManager.TYPE_MOBILE
					&& netSubtype == TelephonyManager.NETWORK_TYPE_UMTS
					&& !mTelephony.isNetworkRoaming()) {
				return info.isConnected();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 方法描述 判断网络是否2gNet
	 */
	public static boolean is2gNet(Context context) {
		ConnectivityManager mConnectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = mConnectivity.getActiveNetworkInfo();
		// The gating is the same as in checkWifiOr3gNet: no active network, or background data
		// off, gives false.
		if (info != null && mConnectivity.getBackgroundDataSetting()) {
			int netType = info.getType();
			int netSubtype = info.getSubtype();
			// Every mobile subtype except UMTS counts here. A UMTS link gives false, any other
			// connected mobile link gives true, and Wi-Fi gives false.
			if (netType == ConnectivityManager.TYPE_MOBILE
					&& netSubtype != TelephonyManager.NETWORK_TYPE_UMTS) {
				return info.isConnected();
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * 
	 * 方法描述 判断网络是否3gNet
	 */
	public static boolean is3gNet(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// This reports only whether the mobile network is connected, with no subtype check, so a
		// connected 2G link also yields true; a device without mobile radio yields false.
		return mWifi != null && mWifi.isConnected();
	}

	/**
	 * 
	 * 方法描述 判断网络是否wifi
	 */
	public static boolean isWifi(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mWifi = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without Wi-Fi has no network info for it and yields false.
		return mWifi != null && mWifi.isConnected();
	}

	/**
	 * 获取本地Mac地址
	 * 
	 * @param context
	 * @return String
	 */
	public static String getLocalMacAddress(final Context context) {
		WifiManager wifi = (WifiManager) context
				.getSystemService(Context.WIFI_SERVICE);
		// The address comes from the current Wi-Fi connection info reported by WifiManager, not
		// from the java.net interfaces.
		WifiInfo info = wifi.getConnectionInfo();
		return info.getMacAddress();
	}

	/**
	 * 获取本地Ip地址
	 * 
	 * @return String
	 */
	public static String getLocalIpAddress() {
		try {
			// Walks every interface and each of its addresses in enumeration order and returns the
			// first non-loopback one, which may be IPv4 or IPv6. It returns null when there is
			// none, or after logging when enumeration throws.
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf
						.getInetAddresses(); enumIpAddr.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) { return inetAddress
							.getHostAddress().toString(); }
				}
			}
		} catch (SocketException ex) {
			Log.e(TAG, ex.toString());
		}
		return null;
	}

	/**
	 * 端口是否可用
	 * 
	 * @return boolean
	 */
	public static boolean isAvailable(String ip, int port) {
		boolean ret = false;
		try {
			// Binds to both the wildcard address and the host's own address, and both must
			// succeed. Any failure, including a failed local-host lookup, makes the port count as
			// unavailable.
			bindPort("0.0.0.0", port);
			bindPort(InetAddress.getLocalHost().getHostAddress(), port);
			ret = true;
		} catch (Exception e) {
			ret = false;
		}
		return ret;
	}

	private static void bindPort(String host, int port) throws Exception {
		Socket s = new Socket();
		// The bind is the real test: it throws when the port is taken, and the caller maps that
		// exception to false; the socket is closed either way.
		try {
			s.bind(new InetSocketAddress(host, port));
		} finally {
			s.close();
		}
	}

	/**
	 * 获取可用的端口
	 */
	public static int getAvailablePort(String ip, int port_check) {
		int port_uesed = port_check;
		// Scans upward from 80 to 65534 and returns the first port that binds; for example, if 80
		// and 81 are taken and 82 is free, it returns 82. If no port binds, port_check is returned
		// unchanged.
		for (int port_tmp = 80; port_tmp < 65535; port_tmp++) {
			boolean flag = false;
			flag = isAvailable(ip, port_tmp);
			if (flag) {
				port_uesed = port_tmp;
				break;
			}
		}
		return port_uesed;
	}
}
