/*
 * Writes the four fields of a LocationBean to the "location" preferences and reads them back into
 * a new bean, with "" for any key that was not kept.
 */
package cn.obrodex.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obrodex.dataaccess.bean.LocationBean;

/** Keeps the last location in the app's private storage. */
public class LocationKeeper {
	private static final String PREFS = "location";

	public static void KeepLocation(Context context, LocationBean bean) {
		// commit writes at once on the calling thread, so a ReadLocation right after sees the new
		// values.
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("address", bean.getAddress()).putString("city", bean.getCity())
				.putString("province", bean.getProvince()).putString("location", bean.getLocation()).commit();
	}

	/** The kept location; its location is "" when none was kept. */
	public static LocationBean ReadLocation(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		// A fresh bean on each call; changing it does not touch what is kept.
		LocationBean bean = new LocationBean();
		bean.setAddress(sp.getString("address", ""));
		bean.setCity(sp.getString("city", ""));
		bean.setProvince(sp.getString("province", ""));
		bean.setLocation(sp.getString("location", ""));
		return bean;
	}
}
