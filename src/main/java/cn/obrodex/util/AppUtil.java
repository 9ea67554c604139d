/*
 * Static helpers with no shared state: network and package checks, distance on the earth, the
 * local address, soft keyboard control and two text conversions.
 */
package cn.obrodex.util;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

public class AppUtil {
	/**
	 * Mean earth radius in km, used by getDistance.
	 */
	private static final double EARTH_RADIUS_KM = 6371.0;

	/** true when a network connection is up */
	public static boolean checkNetworkInfo(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** true when the package is installed */
	public static boolean isInstall(Context context, String packageName) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** The great-circle distance in km between (lat1, lng1) and (lat2, lng2), in degrees. */
	public static double getDistance(double lat1, double lat2, double lng1, double lng2) {
		// The parameters run lat1, lat2, lng1, lng2, not point by point. This is the haversine
		// formula: points one degree of latitude apart give dLat 0.01745 rad, a about 0.0000762,
		// and 2 * 6371 * asin(0.008727), about 111.2 km.
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		// min(1, ...) keeps rounding above 1 out of asin, which would otherwise give NaN.
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.min(1, Math.sqrt(a)));
	}

	/** The device's first IPv4 address that is not the loopback, or "". */
	public static String getLocalIpAddress() {
		try {
			for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(ni.getInetAddresses())) {
					// A 4-byte address is IPv4, so IPv6 and loopback addresses are skipped and the
					// first match in interface order wins.
					if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// no interface to read
		}
		return "";
	}

	/** How many characters of that text size fit in one line of that width. */
	public static int getWordCount(int width, float textSize) {
		// Without this guard a zero size would make the float division infinite and the cast
		// return Integer.MAX_VALUE; width 480 with size 24 gives 20.
		if (textSize <= 0) {
			return 0;
		}
		return (int) (width / textSize);
	}

	public static void hideSoftInput(Activity activity, EditText editText) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}

	public static void openSoftInput(Activity activity, EditText editText) {
		// Focus comes first, because the keyboard is shown for the focused view.
		editText.requestFocus();
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
	}

	/** Half-width characters to full-width, so that CJK text wraps evenly. */
	public static String ToSBC(String input) {
		char[] c = input.toCharArray();
		for (int i = 0; i < c.length; i++) {
			if (c[i] == ' ') {
				c[i] = '\u3000';
			} else if (c[i] > 32 && c[i] < 127) {
				c[i] = (char) (c[i] + 65248);
			}
		}
		return new String(c);
	}

	/** The text of an HTML page: no scripts, styles or tags, entities decoded, blanks folded; null for null. */
	public static String Html2Text(String html) {
		if (html == null) {
			return null;
		}
		// Script and style blocks are removed with their contents, matched across lines by (?is);
		// other tags become a space so that the words on either side stay apart.
		String text = html.replaceAll("(?is)<(script|style)[^>]*>.*?</\\1>", "").replaceAll("<[^>]*>", " ");
		text = text.replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&quot;", "\"")
				.replace("&amp;", "&");
		return text.replaceAll("\\s+", " ").trim();
	}
}
