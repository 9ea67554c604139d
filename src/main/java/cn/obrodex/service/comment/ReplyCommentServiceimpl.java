/*
 * Sends comment.reply with the request bean, filled in place, and keeps only the body's integer
 * "result".
 */
package cn.obrodex.service.comment;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.protocol.request.ReqBodyReplyBean;
import cn.obrodex.service.BaseService;

/** Replies to a comment: result 1 kept, 2 kept but the weibo sync failed, 3 not allowed, -1 refused, 0 no answer. */
public class ReplyCommentServiceimpl extends BaseService {
	/**
	 * Callers fill this one instance from getReqBodyReplyBean before each updateData.
	 */
	private final ReqBodyReplyBean request = new ReqBodyReplyBean();
	private int result;

	public ReplyCommentServiceimpl(Context context) {
		super(context);
	}

	public ReqBodyReplyBean getReqBodyReplyBean() {
		return request;
	}

	@Override
	protected String getCommand() {
		return "comment.reply";
	}

	@Override
	protected JSONObject getRequestBody() {
		return toJson(request);
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		// A body without result reads as 0, the same value onFailure sets, so callers cannot tell
		// the two cases apart.
		result = body.optInt("result");
	}

	@Override
	public void onFailure() {
		result = 0;
	}

	public int getResult() {
		return result;
	}
}
