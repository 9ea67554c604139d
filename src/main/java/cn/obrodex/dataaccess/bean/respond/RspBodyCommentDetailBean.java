/*
 * Wraps the replies of one answer; the list starts empty, so a body without replyList still yields
 * an empty, non-null list.
 */
package cn.obrodex.dataaccess.bean.respond;

import java.util.ArrayList;
import java.util.List;
import cn.obrodex.dataaccess.bean.ReplyInfoBean;

public class RspBodyCommentDetailBean {
	private List<ReplyInfoBean> replyList = new ArrayList<>();

	public List<ReplyInfoBean> getReplyList() {
		return replyList;
	}

	public void setReplyList(List<ReplyInfoBean> replyList) {
		this.replyList = replyList;
	}
}
