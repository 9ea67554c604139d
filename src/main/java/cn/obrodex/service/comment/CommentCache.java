package cn.obrodex.service.comment;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;

import android.content.Context;

import cn.obrodex.service.BaseService;

/** Lists of comments or replies kept on the device, newest first, under a key. */
class CommentCache {
	private final Context context;

	CommentCache(Context context) {
		this.context = context;
	}

	<T> List<T> read(String key, Class<T> type) {
		String kept = context.getSharedPreferences("comments", Context.MODE_PRIVATE).getString(key, null);
		try {
			return BaseService.toBeans(kept == null ? null : new JSONArray(kept), type);
		} catch (JSONException e) {
			return new ArrayList<>();
		}
	}

	/**
	 * Adds the items to the kept list (an item already there is replaced), newest first; true when
	 * one of them was not there before.
	 */
	<T> boolean merge(String key, List<T> items, Class<T> type) {
		List<T> kept = read(key, type);
		Set<Integer> fresh = new HashSet<>();
		for (T t : items) {
			fresh.add(BaseService.toJson(t).optInt("id"));
		}
		List<T> all = new ArrayList<>(items);
		for (T t : kept) {
			if (!fresh.remove(BaseService.toJson(t).optInt("id"))) {
				all.add(t);
			}
		}
		boolean added = !fresh.isEmpty();
		all.sort((a, b) -> BaseService.toJson(b).optInt("id") - BaseService.toJson(a).optInt("id"));
		JSONArray a = new JSONArray();
		for (T t : all) {
			a.put(BaseService.toJson(t));
		}
		context.getSharedPreferences("comments", Context.MODE_PRIVATE).edit().putString(key, a.toString()).commit();
		return added;
	}
}
