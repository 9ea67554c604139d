/*
 * Polls the server with the command push.poll and converts the whole response body into one
 * RspBodyPushBean for the caller to read.
 */
package cn.obrodex.service.push;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.dataaccess.bean.respond.RspBodyPushBean;
import cn.obrodex.service.BaseService;

/** The newest push message for this device (the server gives each one once); empty content for none. */
public class PushServiceimpl extends BaseService {
	private RspBodyPushBean rspBodyPushBean;

	public PushServiceimpl(Context context) {
		super(context);
	}

	@Override
	protected String getCommand() {
		return "push.poll";
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		// This is the only place the bean is set; each successful poll replaces it.
		rspBodyPushBean = toBean(body, RspBodyPushBean.class);
	}

	/** null when the server could not be asked */
	public RspBodyPushBean getRspBodyPushBean() {
		return rspBodyPushBean;
	}
}
