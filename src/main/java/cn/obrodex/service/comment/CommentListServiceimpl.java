/*
 * Sends comment.list for the item named in the request bean, merges the answer's comments into the
 * kept list "list_<type>_<id>", and sets a refresh flag. Screens read comments back per item from
 * that kept list, and read vote totals from a separate "votes_<type>_<id>" entry in the cache
 * preferences that only updateCommentVote writes. parseComments is shared with
 * FansWallServiceimpl.
 */
package cn.obrodex.service.comment;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.dataaccess.bean.CommentInfoBean;
import cn.obrodex.dataaccess.bean.CommentVoteBean;
import cn.obrodex.dataaccess.bean.respond.RspBodyCommentListBean;
import cn.obrodex.protocol.request.ReqBodyCommentListBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.util.Constants;

/**
 * The comments of one item (module type and id), with the vote totals. What a load brings is
 * added to the device's copy, which getCommentList and getCommentVoteBean read.
 */
public class CommentListServiceimpl extends BaseService {
	private ReqBodyCommentListBean request = new ReqBodyCommentListBean();
	private RspBodyCommentListBean response = new RspBodyCommentListBean();
	private boolean refresh;
	private final CommentCache cache;

	public CommentListServiceimpl(Context context) {
		super(context);
		cache = new CommentCache(context);
	}

	public void setReqBodyCommentListBean(ReqBodyCommentListBean request) {
		// The caller's bean is kept as it is, so changing it later changes the next request and
		// the key that parseBody merges into.
		this.request = request;
	}

	@Override
	protected String getCommand() {
		return "comment.list";
	}

	@Override
	protected JSONObject getRequestBody() {
		return toJson(request);
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		response = parseComments(body);
		boolean added = cache.merge(key(request.getModule_type_id(), request.getModule_id()), response.getCommentList(),
				CommentInfoBean.class);
		// ver -1 asks for older comments, which are merged but never flagged for refresh.
		refresh = request.getVer() != -1 && added;
	}

	@Override
	public void onFailure() {
		response = new RspBodyCommentListBean();
		// The kept list is untouched on failure, so getCommentList still returns earlier comments.
		refresh = false;
	}

	/** An answer's totals and comments, each comment with its avatar's local path. */
	static RspBodyCommentListBean parseComments(JSONObject body) {
		// toBean fills like, neutral and dislike; the list is set on the next line because toBean
		// skips list-typed setters.
		RspBodyCommentListBean r = toBean(body, RspBodyCommentListBean.class);
		r.setCommentList(toBeans(body.optJSONArray("commentList"), CommentInfoBean.class));
		for (CommentInfoBean c : r.getCommentList()) {
			c.setImagePath(localPath(Constants.PATH_COMMUNITY, c.getProfile_image()));
		}
		return r;
	}

	private static String key(int typeId, int id) {
		return "list_" + typeId + "_" + id;
	}

	/** the kept comments of that item, newest first */
	public List<CommentInfoBean> getCommentList(int typeId, int id) {
		return cache.read(key(typeId, id), CommentInfoBean.class);
	}

	/** the kept vote totals of that item (0 when none were kept) */
	public CommentVoteBean getCommentVoteBean(int typeId, int id) {
		String kept = readCache("votes_" + typeId + "_" + id);
		try {
			// Text that is not JSON throws and falls through to a new bean that carries only the
			// two ids.
			if (kept != null) {
				return toBean(new JSONObject(kept), CommentVoteBean.class);
			}
		} catch (JSONException e) {
			// none kept that can be read
		}
		CommentVoteBean vote = new CommentVoteBean();
		vote.setModuleTypeId(typeId);
		vote.setModuleId(id);
		return vote;
	}

	public void updateCommentVote(CommentVoteBean vote) {
		writeCache("votes_" + vote.getModuleTypeId() + "_" + vote.getModuleId(), toJson(vote).toString());
	}

	/** true when a load (not a page of older ones) brought a comment that was not kept */
	public boolean isRefresh() {
		return refresh;
	}

	/** the last answer: the totals and the comments that it brought */
	public RspBodyCommentListBean getRspBodyCommentListBean() {
		return response;
	}
}
