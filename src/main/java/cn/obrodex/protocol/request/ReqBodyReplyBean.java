/*
 * The body of comment.reply; ReplyCommentServiceimpl hands out its one instance to be filled in
 * place, and toJson sends siteId, commentId, content, uid, syncWeibo, clientIp and descUrl under
 * those camel-case names.
 */
package cn.obrodex.protocol.request;

public class ReqBodyReplyBean {
	private int siteId;
	private int commentId;
	private String content;
	/**
	 * This uid travels in the body in addition to the uid that BaseService puts in the request
	 * head.
	 */
	private int uid;
	private int syncWeibo;
	private String clientIp;
	private String descUrl;

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}

	public int getCommentId() {
		return commentId;
	}

	public void setCommentId(int commentId) {
		this.commentId = commentId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getSyncWeibo() {
		return syncWeibo;
	}

	public void setSyncWeibo(int syncWeibo) {
		this.syncWeibo = syncWeibo;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getDescUrl() {
		return descUrl;
	}

	public void setDescUrl(String descUrl) {
		this.descUrl = descUrl;
	}
}
