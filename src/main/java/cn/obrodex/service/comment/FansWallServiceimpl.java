/*
 * Sends comment.list for either fans-wall list and routes the answer by the type it was sent with:
 * the nearest comments replace latestList in memory only, while any other type is merged into the
 * kept list "fans_101". The refresh flag tells whether the answer brought comments not already
 * shown.
 */
package cn.obrodex.service.comment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import android.content.Context;

import cn.obrodex.dataaccess.bean.CommentInfoBean;
import cn.obrodex.dataaccess.bean.respond.RspBodyCommentListBean;
import cn.obrodex.protocol.request.ReqBodyCommentListBean;
import cn.obrodex.service.BaseService;

/**
 * The fans wall: module type 101 is the newest comments of all items, kept on the device; 102 the
 * comments nearest to the device, with the distance that the server works out.
 */
public class FansWallServiceimpl extends BaseService {
	public static final int NEAREST = 102;
	private static final String KEY = "fans_101";
	private final ReqBodyCommentListBean request = new ReqBodyCommentListBean();
	private RspBodyCommentListBean response = new RspBodyCommentListBean();
	private List<CommentInfoBean> latestList = new ArrayList<>();
	private boolean refresh;
	private final CommentCache cache;
	/** the request as it was sent, for the answer that comes back */
	private int sentType, sentVer;

	public FansWallServiceimpl(Context context) {
		super(context);
		cache = new CommentCache(context);
	}

	public ReqBodyCommentListBean getReqBodyCommentListBean() {
		return request;
	}

	@Override
	protected String getCommand() {
		return "comment.list";
	}

	@Override
	protected JSONObject getRequestBody() {
		// These are recorded here because updateData calls getRequestBody before the exchange, so
		// a later change to the shared request bean cannot misroute the answer.
		sentType = request.getModule_type_id();
		sentVer = request.getVer();
		return toJson(request);
	}

	@Override
	protected void parseBody(JSONObject body) throws JSONException {
		response = CommentListServiceimpl.parseComments(body);
		if (sentType == NEAREST) {
			List<Integer> before = new ArrayList<>();
			for (CommentInfoBean c : latestList) {
				before.add(c.getId());
			}
			refresh = false;
			// The nearest list ignores ver. Example: with previous ids [7, 5] and an answer of [8,
			// 7], 8 is new, so refresh is true; an empty answer gives false.
			for (CommentInfoBean c : response.getCommentList()) {
				refresh |= !before.contains(c.getId());
			}
			// The list is replaced wholesale and never kept on the device; an empty answer empties
			// it.
			latestList = response.getCommentList();
		} else {
			boolean added = cache.merge(KEY, response.getCommentList(), CommentInfoBean.class);
			refresh = sentVer != -1 && added;
		}
	}

	@Override
	public void onFailure() {
		response = new RspBodyCommentListBean();
		// latestList keeps the last nearest comments after a failure.
		refresh = false;
	}

	/** the kept newest comments (101) */
	public List<CommentInfoBean> getCommentList() {
		return cache.read(KEY, CommentInfoBean.class);
	}

	/** the nearest comments (102) of the last load */
	public List<CommentInfoBean> getLatestCommentList() {
		return latestList;
	}

	public RspBodyCommentListBean getRspBodyCommentBean() {
		return response;
	}

	public boolean isRefresh() {
		return refresh;
	}
}
