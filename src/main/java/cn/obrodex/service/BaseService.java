/*
 * Each service subclass names a command, builds a request body and parses the answer body;
 * updateData assembles the head from Constants, the stored location and the app's version code,
 * posts the envelope, and passes the answer to tryParseResponse, which calls parseBody only on
 * success. A refusal or any I/O or JSON error leaves updateData as an exception, and onFailure is
 * never called here, so the caller decides when results are cleared. Beans cross the wire by
 * reflection, with toJson reading getters and toBean calling setters, so renaming an accessor
 * renames its JSON key.
 */
package cn.obrodex.service;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.pm.PackageManager;

import cn.obrodex.common.util.FileIOUtil;
import cn.obrodex.util.Constants;
import cn.obrodex.util.LocationKeeper;
import cn.obrodex.dataaccess.bean.LocationBean;

/**
 * The base of the services. One JSON (UTF-8) envelope goes both ways:
 *
 * <pre>
 * request: POST Constants.APP_URL + "api"
 *          {"cmd": "hot.list", "head": {"shop_id", "site_id", "mac", "location": "lng,lat", "city",
 *                                       "uid", "version"}, "body": {...}}
 * answer:  {"ret": 0, "msg": "", "body": {...}}      ret 0: done; else failed, msg says why
 * </pre>
 *
 * A bean travels as an object whose keys are its property names (module_type_id, moduleTitle, ...).
 * R.raw.config is an answer in the same envelope. What a service keeps on the device is kept as
 * JSON text in the "cache" preferences.
 */
public abstract class BaseService {
	protected Context context;
	/** why the server refused the last request ("" when it did not) */
	protected String refusal = "";

	public BaseService() {
	}

	public BaseService(Context context) {
		this.context = context;
	}

	/** the operation that the server is asked for */
	protected String getCommand() {
		// Returning null leaves "cmd" out of the request, since JSONObject.put with a null value
		// drops the key; the comment and community services override it.
		return null;
	}

	protected JSONObject getRequestBody() throws JSONException {
		return new JSONObject();
	}

	/** takes in the body of an answer that says it is done */
	protected abstract void parseBody(JSONObject body) throws JSONException;

	/** after a failed exchange: the results say "nothing" (empty lists, no body) */
	public void onFailure() {
	}

	/** Asks the server and takes its answer in; blocks. */
	public void updateData() throws Exception {
		JSONObject head = new JSONObject().put("shop_id", Constants.SHOP_ID).put("site_id", Constants.SITE_ID)
				.put("mac", Constants.MAC_ADDRESS).put("uid", getUid()).put("version", getVersionCode());
		if (context != null) {
			LocationBean location = LocationKeeper.ReadLocation(context);
			head.put("location", location.getLocation()).put("city", location.getCity());
		}
		// getRequestBody runs here, before any connection opens; FansWallServiceimpl relies on
		// this to record what it sent.
		JSONObject request = new JSONObject().put("cmd", getCommand()).put("head", head).put("body", getRequestBody());
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.APP_URL + "api").openConnection();
		// A connection may take up to 10 s and each read up to 20 s; a timeout surfaces as an
		// exception from updateData.
		c.setConnectTimeout(10000);
		c.setReadTimeout(20000);
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = c.getOutputStream();
		out.write(request.toString().getBytes("UTF-8"));
		// The body must be written and closed before getInputStream, which sends the request; an
		// HTTP error status makes getInputStream throw.
		out.close();
		if (!tryParseResponse(c.getInputStream())) {
			throw new Exception("the server refused " + getCommand());
		}
	}

	/** Reads an answer; false when it says it failed. */
	public boolean tryParseResponse(InputStream in) throws Exception {
		// The whole answer is read, decoded as UTF-8 and parsed; text that is not JSON throws
		// JSONException.
		JSONObject answer = new JSONObject(new String(FileIOUtil.readAll(in), "UTF-8"));
		// A missing or non-numeric ret counts as -1, so only an explicit 0 is success.
		if (answer.optInt("ret", -1) != 0) {
			refusal = answer.optString("msg");
			return false;
		}
		JSONObject body = answer.optJSONObject("body");
		// A missing or non-object body becomes an empty object, so parseBody never sees null and
		// its opt lookups yield empty results.
		parseBody(body == null ? new JSONObject() : body);
		return true;
	}

	/** the bound member's uid, 0 for none */
	private static int getUid() {
		if (Constants.SINA_USER_INFO != null && Constants.SINA_USER_INFO.getUid() != 0) {
			return Constants.SINA_USER_INFO.getUid();
		}
		return Constants.TENCENT_USER_INFO == null ? 0 : Constants.TENCENT_USER_INFO.getUid();
	}

	protected int getVersionCode() {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	protected String readCache(String key) {
		return context.getSharedPreferences("cache", Context.MODE_PRIVATE).getString(key, null);
	}

	protected void writeCache(String key, String value) {
		context.getSharedPreferences("cache", Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	/** the file name of a picture's url under that folder of the SD card */
	protected static String localPath(String folder, String url) {
		if (url == null || url.length() == 0) {
			return "";
		}
		return Constants.SDCARD_PATH + folder + url.substring(url.lastIndexOf('/') + 1);
	}

	/** A bean whose properties (int, long, double, byte, boolean, String) are read from the keys of their names. */
	public static <T> T toBean(JSONObject o, Class<T> type) {
		try {
			T bean = type.newInstance();
			for (Method m : type.getMethods()) {
				if (!m.getName().startsWith("set") || m.getParameterTypes().length != 1) {
					continue;
				}
				// The key is the setter name without "set" and with its first letter lowered:
				// setModule_type_id reads "module_type_id", and setModuleTitle reads
				// "moduleTitle".
				String key = Character.toLowerCase(m.getName().charAt(3)) + m.getName().substring(4);
				// Absent or JSON-null keys leave the property at whatever the constructor set.
				if (!o.has(key) || o.isNull(key)) {
					continue;
				}
				Class<?> p = m.getParameterTypes()[0];
				// Only these six parameter types are set; a setter of any other type, such as a
				// List, is skipped, and callers fill it themselves.
				if (p == int.class) {
					m.invoke(bean, o.getInt(key));
				} else if (p == long.class) {
					m.invoke(bean, o.getLong(key));
				} else if (p == double.class) {
					m.invoke(bean, o.getDouble(key));
				} else if (p == byte.class) {
					// The int is narrowed to its low eight bits: 300 becomes 44.
					m.invoke(bean, (byte) o.getInt(key));
				} else if (p == boolean.class) {
					m.invoke(bean, o.getBoolean(key));
				} else if (p == String.class) {
					m.invoke(bean, o.getString(key));
				}
			}
			return bean;
		} catch (Exception e) {
			// Any failure, including a null object or a value of the wrong type, comes out as an
			// IllegalArgumentException prefixed with the type's simple name.
			throw new IllegalArgumentException(type.getSimpleName() + ": " + e.getMessage(), e);
		}
	}

	/** the beans of an array; empty for none */
	public static <T> List<T> toBeans(JSONArray a, Class<T> type) {
		List<T> list = new ArrayList<>();
		for (int i = 0; a != null && i < a.length(); i++) {
			// optJSONObject gives null for an element that is not an object, and toBean then
			// throws.
			list.add(toBean(a.optJSONObject(i), type));
		}
		return list;
	}

	/** the beans of a kept JSON array text; empty for none or for text that can't be read */
	public static <T> List<T> keptBeans(String json, Class<T> type) {
		try {
			return toBeans(json == null ? null : new JSONArray(json), type);
		} catch (JSONException e) {
			return new ArrayList<>();
		}
	}

	/** The properties (int, long, double, byte, boolean, String) of a bean, under their names. */
	public static JSONObject toJson(Object bean) {
		JSONObject o = new JSONObject();
		try {
			for (Method m : bean.getClass().getMethods()) {
				String n = m.getName();
				int at = n.startsWith("get") ? 3 : n.startsWith("is") ? 2 : 0;
				Class<?> r = m.getReturnType();
				if (at == 0 || n.equals("getClass") || m.getParameterTypes().length != 0
						|| !(r.isPrimitive() || r == String.class)) {
					continue;
				}
				// Example: getModule_type_id gives "module_type_id" and getModuleTitle gives
				// "moduleTitle"; a null String drops the key, which matches toBean skipping absent
				// keys.
				o.put(Character.toLowerCase(n.charAt(at)) + n.substring(at + 1), m.invoke(bean));
			}
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		return o;
	}
}
