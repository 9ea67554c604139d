/*
 * The body of comment.list for CommentListServiceimpl and FansWallServiceimpl; module_type_id and
 * module_id name the item, and CommentListServiceimpl keeps that item's comments under
 * "list_<type>_<id>".
 */
package cn.obrodex.protocol.request;

/**
 * ver -1 asks for the page older than comment_id, else for what is newer.
 */
public class ReqBodyCommentListBean {
	/**
	 * FansWallServiceimpl treats 102 here as the nearest comments and any other value as its kept
	 * newest list.
	 */
	private int module_type_id;
	private int module_id;
	private int comment_id;
	private int ver;

	public int getModule_type_id() {
		return module_type_id;
	}

	public void setModule_type_id(int module_type_id) {
		this.module_type_id = module_type_id;
	}

	public int getModule_id() {
		return module_id;
	}

	public void setModule_id(int module_id) {
		this.module_id = module_id;
	}

	public int getComment_id() {
		return comment_id;
	}

	public void setComment_id(int comment_id) {
		this.comment_id = comment_id;
	}

	public int getVer() {
		return ver;
	}

	public void setVer(int ver) {
		this.ver = ver;
	}
}
