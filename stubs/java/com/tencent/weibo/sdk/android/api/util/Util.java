// Stand-in for the Tencent Weibo SDK (a sign-in service, not on Maven Central).
package com.tencent.weibo.sdk.android.api.util;

import java.io.InputStream;
import java.util.Properties;

import android.content.Context;

/** The SDK's share persistence (SharedPreferences) and its settings (config.properties beside this file). */
public class Util {
	private static final String PREFS = "tencent_weibo";

	public static String getSharePersistent(Context context, String key) {
		return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void saveSharePersistent(Context context, String key, String value) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	public static void clearSharePersistent(Context context) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().clear().commit();
	}

	/** TENCENT_APP_KEY, TENCENT_APP_KEY_SEC and SERVER_URL, the weibo server's address */
	public static Properties getConfig() {
		Properties p = new Properties();
		try {
			InputStream in = Util.class.getResourceAsStream("config.properties");
			p.load(in);
			in.close();
		} catch (Exception e) {
			// an empty config
		}
		return p;
	}
}
