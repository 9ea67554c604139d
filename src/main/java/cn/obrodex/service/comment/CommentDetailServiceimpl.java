package cn.obrodex.service.comment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.dataaccess.bean.ReplyInfoBean;
import cn.obrodex.dataaccess.bean.respond.RspBodyCommentDetailBean;
import cn.obrodex.protocol.request.ReqBodyCommentDetailBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.util.Constants;

/** The replies to a comment; what a load brings is added to the device's copy of them. */
public class CommentDetailServiceimpl extends BaseService {
	private final ReqBodyCommentDetailBean request = new ReqBodyCommentDetailBean();
	private RspBodyCommentDetailBean response = new RspBodyCommentDetailBean();
	private boolean refresh;
	private final CommentCache cache;

	public CommentDetailServiceimpl(Context context) {
		super(context);
		cache = new CommentCache(context);
	}

	public ReqBodyCommentDetailBean getReqBodyReqBodyCommentDetailBean() {
		return request;
	}

	@Override
	protected String getCommand() {
		return "comment.detail";
	}

	@Override
	protected JSONObject getRequestBody() {
		return toJson(request);
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		response = new RspBodyCommentDetailBean();
		response.setReplyList(toBeans(body.optJSONArray("replyList"), ReplyInfoBean.class));
		for (ReplyInfoBean r : response.getReplyList()) {
			r.setPrfileImagePath(localPath(Constants.PATH_COMMUNITY, r.getProfileImage()));
		}
		boolean added = cache.merge("replies_" + request.getComment_id(), response.getReplyList(), ReplyInfoBean.class);
		refresh = request.getVer() != -1 && added;
	}

	@Override
	public void onFailure() {
		response = new RspBodyCommentDetailBean();
		refresh = false;
	}

	/** all the kept replies to the requested comment, newest first */
	public List<ReplyInfoBean> getReplyList() {
		return cache.read("replies_" + request.getComment_id(), ReplyInfoBean.class);
	}

	public RspBodyCommentDetailBean getRspBodyCommentDetailBean() {
		return response;
	}

	public boolean isRefresh() {
		return refresh;
	}
}
