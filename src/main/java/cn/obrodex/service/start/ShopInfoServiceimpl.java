/*
 * Reads the two ids from the bundled raw config on demand, not from the server.
 */
package cn.obrodex.service.start;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.minevo.R;
import cn.obrodex.common.util.FileLog;
import cn.obrodex.dataaccess.bean.ShopInfoBean;
import cn.obrodex.service.BaseService;

/** The shop and site that this app belongs to, from R.raw.config. */
public class ShopInfoServiceimpl extends BaseService {
	private final ShopInfoBean shopInfo = new ShopInfoBean();

	public ShopInfoServiceimpl(Context context) {
		super(context);
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		shopInfo.setShopId(body.optInt("shop_id"));
		shopInfo.setSiteId(body.optInt("site_id"));
	}

	/** never null: the ids are 0 when the config has none */
	public ShopInfoBean getShopInfo() {
		// Each call parses R.raw.config again. If that fails, the error is logged and the bean
		// keeps the values of the last good read.
		try {
			tryParseResponse(context.getResources().openRawResource(R.raw.config));
		} catch (Exception e) {
			FileLog.log("ShopInfoServiceimpl " + e.getMessage());
		}
		return shopInfo;
	}
}
