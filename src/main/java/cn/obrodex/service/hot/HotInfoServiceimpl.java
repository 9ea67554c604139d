/*
 * Runs the hot.list load of HotListService and then reads the "top" and "foot" ad arrays from the
 * same body, giving each ad a local image path under PATH_HOT.
 */
package cn.obrodex.service.hot;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.dataaccess.bean.AdvBean;
import cn.obrodex.dataaccess.bean.HotInfoBean;
import cn.obrodex.util.Constants;

/** The "recommend" list, with the banner ads (top) and the foot ads of the last load. */
public class HotInfoServiceimpl extends HotListService<HotInfoBean> {
	private List<AdvBean> topList = new ArrayList<>();
	private List<AdvBean> footList = new ArrayList<>();

	public HotInfoServiceimpl(Context context) {
		super(context, "hot.list", HotInfoBean.class);
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		// The base parsing runs first; a body without top or foot leaves an empty list.
		super.parseBody(body);
		topList = ads(toBeans(body.optJSONArray("top"), AdvBean.class));
		footList = ads(toBeans(body.optJSONArray("foot"), AdvBean.class));
	}

	/**
	 * Sets each ad's imgPath from the file name of its imgUrl, or "" when imgUrl is null or empty,
	 * and returns the same list.
	 */
	private static List<AdvBean> ads(List<AdvBean> ads) {
		for (AdvBean a : ads) {
			a.setImgPath(localPath(Constants.PATH_HOT, a.getImgUrl()));
		}
		return ads;
	}

	public List<HotInfoBean> getHotInfoList() {
		return getList();
	}

	public List<AdvBean> getTopList() {
		return topList;
	}

	public List<AdvBean> getFootList() {
		return footList;
	}
}
