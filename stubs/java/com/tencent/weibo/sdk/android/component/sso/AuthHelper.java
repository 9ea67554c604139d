// Stand-in for the Tencent Weibo SDK (a sign-in service, not on Maven Central).
// Sign-in through the weibo client app: no such app is on this device, so auth always reports
// onWeiBoNotInstalled, and the app's own web sign-in runs.
package com.tencent.weibo.sdk.android.component.sso;

import android.content.Context;

public class AuthHelper {
	private static OnAuthListener listener;

	public static void register(Context context, long appId, String appSecret, OnAuthListener l) {
		listener = l;
	}

	public static void auth(Context context, String extra) {
		if (listener != null) {
			listener.onWeiBoNotInstalled();
		}
	}
}
