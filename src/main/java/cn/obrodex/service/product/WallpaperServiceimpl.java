/*
 * Loads the wallpaper list from the server and holds it in memory only. Each successful parse
 * replaces the whole list. Every wallpaper gets local paths for both of its pictures under
 * Constants.PATH_PRODUCT, where image loading can read or store them.
 */
package cn.obrodex.service.product;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.dataaccess.bean.WallpaperBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.util.Constants;

public class WallpaperServiceimpl extends BaseService {
	private List<WallpaperBean> wallpaperList = new ArrayList<>();

	public WallpaperServiceimpl(Context context) {
		super(context);
	}

	@Override
	protected String getCommand() {
		return "wallpaper.list";
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		wallpaperList = toBeans(body.optJSONArray("items"), WallpaperBean.class);
		for (WallpaperBean w : wallpaperList) {
			w.setPic1Path(localPath(Constants.PATH_PRODUCT, w.getPic1Url()));
			w.setPic2Path(localPath(Constants.PATH_PRODUCT, w.getPic2Url()));
		}
	}

	/** empty until a load brought some */
	public List<WallpaperBean> getWallpaperList() {
		return wallpaperList;
	}
}
