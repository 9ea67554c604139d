/*
 * Keeps comment and reply lists as JSON arrays in the "comments" preferences, separate from
 * BaseService's "cache" file. Items round-trip through BaseService.toJson and toBean, so only
 * primitive and String properties survive, and the "id" property decides identity and order.
 */
package cn.obrodex.service.comment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.service.BaseService;

/** Lists of comments or replies kept on the device, newest first, under a key. */
class CommentCache {
	private final Context context;

	CommentCache(Context context) {
		this.context = context;
	}

	<T> List<T> read(String key, Class<T> type) {
		return BaseService.keptBeans(context.getSharedPreferences("comments", Context.MODE_PRIVATE).getString(key, null), type);
	}

	/**
	 * Adds the items to the kept list (an item already there is replaced), newest first; true when
	 * one of them was not there before.
	 */
	<T> boolean merge(String key, List<T> items, Class<T> type) {
		Set<Integer> fresh = new HashSet<>();
		List<JSONObject> all = new ArrayList<>();
		for (T t : items) {
			JSONObject o = BaseService.toJson(t);
			fresh.add(o.optInt("id"));
			all.add(o);
		}
		for (T t : read(key, type)) {
			JSONObject o = BaseService.toJson(t);
			// Example: with kept [5, 3] and items [6, 3], kept 5 stays while kept 3 gives way to
			// the new copy and is removed from fresh, so the list becomes [6, 5, 3] and merge
			// returns true.
			if (!fresh.remove(o.optInt("id"))) {
				all.add(o);
			}
		}
		Collections.sort(all, new Comparator<JSONObject>() {
			public int compare(JSONObject a, JSONObject b) {
				return b.optInt("id") - a.optInt("id");
			}
		});
		context.getSharedPreferences("comments", Context.MODE_PRIVATE).edit().putString(key, new JSONArray(all).toString())
				.commit();
		return !fresh.isEmpty();
	}
}
