/*
 * Sends the bind request, which callers fill through getReqBodyOauthBean before the call, and
 * turns the answer into the global member records.
 */
package cn.obrodex.service.more;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.dataaccess.bean.WeiboUserInfoBean;
import cn.obrodex.protocol.request.ReqBodyOauthBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.util.Constants;

/**
 * Binds a weibo account to its member on the server. The answer (uid, used, weiboType) becomes
 * Constants.SINA_USER_INFO, the member that MemberHelper and the comment screens read; a Tencent
 * bind also fills TENCENT_USER_INFO, and leaves the Sina side without a weibo (weiboType 0).
 */
public class OauthServiceimpl extends BaseService {
	/**
	 * Final and handed out by getReqBodyOauthBean, so the caller fills its fields in place;
	 * parseBody reads its weibo type after the answer arrives.
	 */
	private final ReqBodyOauthBean request = new ReqBodyOauthBean();

	public OauthServiceimpl(Context context) {
		super(context);
	}

	public ReqBodyOauthBean getReqBodyOauthBean() {
		return request;
	}

	@Override
	protected String getCommand() {
		return "oauth.bind";
	}

	@Override
	protected JSONObject getRequestBody() {
		return toJson(request);
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		WeiboUserInfoBean member = toBean(body, WeiboUserInfoBean.class);
		// For tencent the body is converted twice, so TENCENT_USER_INFO and SINA_USER_INFO hold
		// two separate beans; setting weiboType 0 on the second bean leaves the Tencent one as the
		// server sent it.
		if ("tencent".equals(request.getWeibo_type())) {
			Constants.TENCENT_USER_INFO = member;
			member = toBean(body, WeiboUserInfoBean.class);
			member.setWeiboType(0);
		}
		Constants.SINA_USER_INFO = member;
	}
}
