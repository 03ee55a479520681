package com.zenleza;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part Robolectric lacks for ActivityGroup (the tab home): the ActivityThread asks
 * whether a child activity is an SDK-sandbox one, which Robolectric's package manager can't answer.
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class ShadowSdkSandboxActivityAuthority {
	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		// Answering false for every intent makes each tab's child activity start as an ordinary
		// activity.
		return false;
	}
}
