/*
 * Reads the check's answer into two fields that parseBody and onFailure both reset, so the getters
 * show only the last call's outcome. It also writes one value into the settings file that the
 * update dialog uses too.
 */
package cn.obrodex.service.push;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.service.BaseService;
import cn.obrodex.util.Constants;

/**
 * The update check: the server compares the app's version with its newest. needUpdate 1: there
 * is a newer one, described by the version info (versionName, url, desc); 0: none; 2: no answer.
 * The rating link that the server gives is kept as markUrl in the settings.
 */
public class ApnsServiceimpl extends BaseService {
	private int needUpdate = 2;
	private HashMap<String, String> versionInfo;

	public ApnsServiceimpl(Context context) {
		super(context);
	}

	@Override
	protected String getCommand() {
		return "apns.check";
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		// A body without need_update counts as no answer (2).
		needUpdate = body.optInt("need_update", 2);
		JSONObject version = body.optJSONObject("version");
		// Cleared first, so an answer without version info never keeps the previous map.
		versionInfo = null;
		if (version != null) {
			versionInfo = new HashMap<>();
			for (Iterator<String> keys = version.keys(); keys.hasNext();) {
				String key = keys.next();
				versionInfo.put(key, version.getString(key));
			}
		}
		// Written only when present; an answer without mark_url leaves the kept link as it was.
		if (body.has("mark_url")) {
			context.getSharedPreferences(Constants.APP_NAME + "settingInfos", 0).edit()
					.putString("markUrl", body.getString("mark_url")).commit();
		}
	}

	@Override
	public void onFailure() {
		needUpdate = 2;
		versionInfo = null;
	}

	public int getNeedUpdate() {
		return needUpdate;
	}

	/** null unless there is a newer version */
	public HashMap<String, String> getVersionInfo() {
		return versionInfo;
	}
}
