package com.umeng.message;

import android.content.Context;

/**
 * Stand-in for Umeng push (the SDK is served by no registry): no pushes; aliases always succeed.
 */
public class PushAgent {

	private static PushAgent instance;

	public static synchronized PushAgent getInstance(Context context) {
		if (instance == null) {
			instance = new PushAgent();
		}
		return instance;
	}

	public void onAppStart() {
	}

	public void enable() {
	}

	public boolean addAlias(String alias, String aliasType) {
		return true;
	}

	public boolean removeAlias(String alias, String aliasType) {
		return true;
	}
}
