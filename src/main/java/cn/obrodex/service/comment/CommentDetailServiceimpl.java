/*
 * Sends comment.detail with the request bean, adds the answer's replies to the kept list
 * "replies_<comment id>", and decides whether the screen should refresh. Results are read back
 * from the kept copy through getReplyList, so replies from earlier loads stay visible. comment_id
 * must be set before a load, because it chooses both the cache key and the shared list.
 */
package cn.obrodex.service.comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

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
	/** the one list that getReplyList hands out for each comment, so that what a screen adds to it shows */
	private static final Map<Integer, List<ReplyInfoBean>> LISTS = new HashMap<>();
	private final ReqBodyCommentDetailBean request = new ReqBodyCommentDetailBean();
	private RspBodyCommentDetailBean response = new RspBodyCommentDetailBean();
	private boolean refresh;
	private final CommentCache cache;

	public CommentDetailServiceimpl(Context context) {
		super(context);
		cache = new CommentCache(context);
	}

	public ReqBodyCommentDetailBean getReqBodyCommentDetailBean() {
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
			// The local avatar path is derived from profileImage under PATH_COMMUNITY before the
			// merge, so it is kept as well.
			r.setPrfileImagePath(localPath(Constants.PATH_COMMUNITY, r.getProfileImage()));
		}
		boolean added = cache.merge(key(), response.getReplyList(), ReplyInfoBean.class);
		// A page of older replies (ver -1) never asks for a refresh; otherwise a new reply does,
		// and so does a first load whenever anything is kept. Example: with ver 0, reply_id 0,
		// nothing new and two replies kept, refresh is true.
		refresh = request.getVer() != -1 && (added || firstWithKept());
	}

	@Override
	public void onFailure() {
		response = new RspBodyCommentDetailBean();
		// Even without an answer, a first load refreshes when kept replies exist, so they still
		// show.
		refresh = request.getVer() != -1 && firstWithKept();
	}

	/** a first load (no reply id yet) also brings the replies kept before */
	private boolean firstWithKept() {
		return request.getReply_id() == 0 && !cache.read(key(), ReplyInfoBean.class).isEmpty();
	}

	private String key() {
		return "replies_" + request.getComment_id();
	}

	/** all the kept replies to the requested comment, newest first; the same list on every call */
	public List<ReplyInfoBean> getReplyList() {
		List<ReplyInfoBean> list = LISTS.get(request.getComment_id());
		if (list == null) {
			list = new ArrayList<>();
			LISTS.put(request.getComment_id(), list);
		}
		// Clearing and refilling the same instance, rather than returning a new list, keeps
		// current any holder of an earlier result.
		list.clear();
		list.addAll(cache.read(key(), ReplyInfoBean.class));
		return list;
	}

	public RspBodyCommentDetailBean getRspBodyCommentDetailBean() {
		return response;
	}

	public boolean isRefresh() {
		return refresh;
	}
}
