/*
 * Gives a subclass a list that survives restarts. The constructor builds it from the copy kept
 * under the command name, and each successful parseBody swaps in the server's items and overwrites
 * that copy. Both paths go through withReadFlags, so every item carries its read flag and its
 * local picture path. updateReadStatus changes the flag in the preferences and in the list held in
 * memory, so screens need no reload.
 */
package cn.obrodex.service.hot;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;
import android.content.SharedPreferences;

import cn.obrodex.dataaccess.bean.HotBaseBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.util.Constants;

/**
 * A list of the hot tab, kept on the device with each item's read flag: a new instance reads the
 * kept list, a load replaces it. isRefresh is true when a load brought an item that was not kept.
 */
abstract class HotListService<T extends HotBaseBean> extends BaseService {
	private final String command;
	private final Class<T> type;
	private List<T> list;
	private boolean refresh;

	HotListService(Context context, String command, Class<T> type) {
		super(context);
		this.command = command;
		this.type = type;
		// The kept copy is read here, so getList has items before any load, and parseBody compares
		// the server's ids against it.
		list = withReadFlags(keptBeans(readCache(command), type));
	}

	@Override
	protected String getCommand() {
		return command;
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		JSONArray items = body.optJSONArray("items");
		List<T> fresh = withReadFlags(toBeans(items, type));
		// refresh turns true only when a fresh id is missing from the kept ids: kept {1,2,3} and
		// fresh {2,3,4} give true, while fresh {1,2} gives false because removed items don't
		// count.
		Set<Integer> kept = new HashSet<>();
		for (T t : list) {
			kept.add(t.getId());
		}
		refresh = false;
		for (T t : fresh) {
			refresh |= !kept.contains(t.getId());
		}
		// A missing items array is kept as "[]", so the next start reads an empty list.
		writeCache(command, items == null ? "[]" : items.toString());
		list = fresh;
	}

	@Override
	public void onFailure() {
		// Clears the flag so that a failed load never reports the refresh of an earlier load.
		refresh = false;
	}

	private List<T> withReadFlags(List<T> items) {
		SharedPreferences read = context.getSharedPreferences("read", Context.MODE_PRIVATE);
		for (T t : items) {
			// Flags are keyed type_id (type 2, id 15 reads "2_15"), the same key that
			// updateReadStatus writes; a key that was never written reads false.
			t.setRead(read.getBoolean(t.getType() + "_" + t.getId(), false));
			t.setPicPath(localPath(Constants.PATH_HOT, t.getPic()));
		}
		return items;
	}

	protected List<T> getList() {
		return list;
	}

	public boolean isRefresh() {
		return refresh;
	}

	/** Keeps the item's read flag on the device. */
	public void updateReadStatus(int id, int type, boolean read) {
		context.getSharedPreferences("read", Context.MODE_PRIVATE).edit().putBoolean(type + "_" + id, read).commit();
		for (T t : list) {
			if (t.getId() == id && t.getType() == type) {
				t.setRead(read);
			}
		}
	}
}
