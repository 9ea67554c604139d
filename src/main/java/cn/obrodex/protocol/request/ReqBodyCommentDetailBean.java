/*
 * The body of comment.detail, sent as comment_id, reply_id and ver; CommentDetailServiceimpl keys
 * its kept replies by comment_id and treats reply_id 0 as a first load.
 */
package cn.obrodex.protocol.request;

public class ReqBodyCommentDetailBean {
	private int comment_id;
	private int reply_id;
	private int ver;

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public int getReply_id() {
		return reply_id;
	}

	public void setReply_id(int reply_id) {
		this.reply_id = reply_id;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}
}
