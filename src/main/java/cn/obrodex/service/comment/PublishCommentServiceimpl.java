/*
 * Sends comment.publish with the caller's request bean and reads the body's ret into a
 * RspBodyCommentBean. If the envelope reports a refusal, updateData throws and the response keeps
 * whatever it held, so a caller that wants null there must call onFailure.
 */
package cn.obrodex.service.comment;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.dataaccess.bean.respond.RspBodyCommentBean;
import cn.obrodex.protocol.request.ReqBodyCommentBean;
import cn.obrodex.service.BaseService;

/** Publishes a comment as the bound member. */
public class PublishCommentServiceimpl extends BaseService {
	/**
	 * Replaced by setReqBodyCommentBean; the caller's instance is sent as it stands when
	 * updateData runs.
	 */
	private ReqBodyCommentBean request = new ReqBodyCommentBean();
	/**
	 * Null until an answer is parsed.
	 */
	private RspBodyCommentBean response;

	public PublishCommentServiceimpl(Context context) {
		super(context);
	}

	public void setReqBodyCommentBean(ReqBodyCommentBean request) {
		this.request = request;
	}

	@Override
	protected String getCommand() {
		return "comment.publish";
	}

	@Override
	protected JSONObject getRequestBody() {
		return toJson(request);
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		response = toBean(body, RspBodyCommentBean.class);
	}

	@Override
	public void onFailure() {
		response = null;
	}

	/** null when the server could not be reached */
	public RspBodyCommentBean getRspBodyCommentBean() {
		return response;
	}
}
