package cn.obrodex.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obrodex.dataaccess.bean.LockenBean;

/** Keeps the last location in the app's private storage. */
public class LoctionKeeper {
	private static final String PREFS = "location";

	public static void KeepLoction(Context context, LockenBean bean) {
		context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("address", bean.getAddress()).putString("city", bean.getCity())
				.putString("province", bean.getProvince()).putString("location", bean.getLocation()).commit();
	}

	/** The kept location; its location is "" when none was kept. */
	public static LockenBean ReadLoction(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		LockenBean bean = new LockenBean();
		bean.setAddress(sp.getString("address", ""));
		bean.setCity(sp.getString("city", ""));
		bean.setProvince(sp.getString("province", ""));
		bean.setLocation(sp.getString("location", ""));
		return bean;
	}
}
