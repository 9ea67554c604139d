/*
 * Holds one answer's comments together with its like, neutral and dislike counts.
 * BaseService.toBean fills the three ints from keys of those names but skips the list-typed
 * setter, so CommentListServiceimpl.parseComments sets commentList itself.
 */
package cn.obrodex.dataaccess.bean.respond;

import java.util.ArrayList;
import java.util.List;
import cn.obrodex.dataaccess.bean.CommentInfoBean;

public class RspBodyCommentListBean {
	private List<CommentInfoBean> commentList = new ArrayList<>();
	private int like;
	private int neutral;
	private int dislike;

	public List<CommentInfoBean> getCommentList() {
		return commentList;
	}

	public void setCommentList(List<CommentInfoBean> commentList) {
		this.commentList = commentList;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public int getNeutral() {
		return neutral;
	}

	public void setNeutral(int neutral) {
		this.neutral = neutral;
	}

	public int getDislike() {
		return dislike;
	}

	public void setDislike(int dislike) {
		this.dislike = dislike;
	}
}
