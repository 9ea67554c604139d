/*
 * Loads the server's communities with community.list and an empty body, keeping them only in
 * memory, and keeps the user's own communities as a JSON array under "my_communities" in the cache
 * preferences. Each change reads that array afresh, edits it and writes it back whole.
 */
package cn.obrodex.service.community;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.dataaccess.bean.CommunityBean;
import cn.obrodex.service.BaseService;

/** The communities from the server, and the user's own ones, kept on the device. */
public class CommunityServiceimpl extends BaseService {
	private static final String MINE = "my_communities";
	private List<CommunityBean> communityList = new ArrayList<>();

	public CommunityServiceimpl(Context context) {
		super(context);
	}

	@Override
	protected String getCommand() {
		return "community.list";
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		communityList = toBeans(body.optJSONArray("items"), CommunityBean.class);
	}

	/** the server's communities; empty until a load brought some */
	public List<CommunityBean> getCommunityList() {
		return communityList;
	}

	public List<CommunityBean> getMySnsList() {
		return keptBeans(readCache(MINE), CommunityBean.class);
	}

	/** Adds one of my communities (id 0) or replaces the one of its id. */
	public void saveMyCommunity(CommunityBean bean) {
		List<CommunityBean> mine = getMySnsList();
		bean.setMyCommunity(true);
		if (bean.getId() == 0) {
			// New ids start above 1000 and above every kept id; for example, kept ids [1001, 1004]
			// give 1005, and none kept gives 1001.
			int id = 1000;
			for (CommunityBean c : mine) {
				id = Math.max(id, c.getId());
			}
			bean.setId(id + 1);
			mine.add(bean);
		} else {
			// Every entry with that id is replaced; if none has it, nothing is added and the list
			// is written back unchanged.
			for (int i = 0; i < mine.size(); i++) {
				if (mine.get(i).getId() == bean.getId()) {
					mine.set(i, bean);
				}
			}
		}
		keep(mine);
	}

	public void removeMyCommunity(int id) {
		List<CommunityBean> mine = getMySnsList();
		// Walking backwards keeps the indexes valid while entries are removed.
		for (int i = mine.size() - 1; i >= 0; i--) {
			if (mine.get(i).getId() == id) {
				mine.remove(i);
			}
		}
		keep(mine);
	}

	private void keep(List<CommunityBean> mine) {
		JSONArray a = new JSONArray();
		for (CommunityBean c : mine) {
			// toJson writes only primitive and String properties, which is all that getMySnsList
			// reads back.
			a.put(toJson(c));
		}
		writeCache(MINE, a.toString());
	}
}
