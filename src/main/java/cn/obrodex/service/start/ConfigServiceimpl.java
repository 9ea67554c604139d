/*
 * Maps each key of the config JSON onto a static field of Constants, which the rest of the app
 * then reads, such as the links of the more tab and the weibo app settings. Text and flag settings
 * are overwritten; list settings are appended to.
 */
package cn.obrodex.service.start;

import org.json.JSONException;
import org.json.JSONObject;

import cn.obrodex.dataaccess.bean.FullViewBean;
import cn.obrodex.dataaccess.bean.MediaInfoBean;
import cn.obrodex.dataaccess.bean.PartInfoBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.util.Constants;

/** Reads the app's settings (R.raw.config) into Constants, adding to the lists that are there. */
public class ConfigServiceimpl extends BaseService {
	@Override
	protected void parseBody(JSONObject b) throws JSONException {
		// optString gives empty text for a missing key and optInt gives 0, so absent settings
		// overwrite earlier values with those defaults rather than keeping them.
		Constants.APP_NAME = b.optString("app_name");
		Constants.APP_URL = b.optString("app_url");
		Constants.ACCESS_SERVICE_LINK = b.optString("access_service_link");
		Constants.YY_SEARCH = b.optString("yy_search");
		Constants.REG_LINK = b.optString("reg_link");
		Constants.FEEDBACK = b.optString("feedback");
		Constants.SHOP_LINK = b.optString("shop_link");
		Constants.APP_DOWNLOAD_LINK = b.optString("app_download_link");
		Constants.INVITE_FRIEND_SMS_CONTENT = b.optString("invite_friend_sms_content");
		Constants.SHARE_CONTENT = b.optString("share_content");
		Constants.EMAIL_SUBJECT = b.optString("email_subject");
		Constants.EMAIL_CONTENT = b.optString("email_content");
		Constants.DEFAULT_LOCATION = b.optString("default_location");
		Constants.SINA_WEIBO_APP_KEY = b.optString("sina_weibo_app_key");
		Constants.SINA_WEIBO_APP_SECRET = b.optString("sina_weibo_app_secket");
		Constants.SINA_WEIBO_REDIRECT_URI = b.optString("sina_weibo_redirect_uri");
		Constants.TENCENT_WEIBO_APP_KEY = b.optString("tencent_weibo_app_key");
		Constants.TENCENT_WEIBO_APP_SECRET = b.optString("tencent_weibo_app_secket");
		Constants.weixin = b.optInt("weixin");
		Constants.isSolid = b.optInt("is_solid");
		// addAll appends, so parsing the config twice doubles every entry. These four lists must
		// exist before this runs.
		Constants.TAB_PART_LIST.addAll(toBeans(b.optJSONArray("tab_parts"), PartInfoBean.class));
		Constants.HOT_PART_LIST.addAll(toBeans(b.optJSONArray("hot_parts"), PartInfoBean.class));
		Constants.PRODUCT_PART_LIST.addAll(toBeans(b.optJSONArray("product_parts"), PartInfoBean.class));
		Constants.MORE_ITEM_LIST.addAll(toBeans(b.optJSONArray("more_items"), PartInfoBean.class));
		// FULL_VIEW_LIST is the only list that may be null; when it is, the full_views array is
		// skipped.
		if (Constants.FULL_VIEW_LIST != null) {
			Constants.FULL_VIEW_LIST.addAll(toBeans(b.optJSONArray("full_views"), FullViewBean.class));
		}
		JSONObject media = b.optJSONObject("media");
		// Without a media object, MEDIA_LIST keeps its isLocal value and its items; with one,
		// MEDIA_LIST must not be null.
		if (media != null) {
			Constants.MEDIA_LIST.setIsLocal(media.optInt("isLocal"));
			Constants.MEDIA_LIST.getMediaInfoBeans().addAll(toBeans(media.optJSONArray("items"), MediaInfoBean.class));
		}
	}
}
