/*
 * Gathers what PublishCommentServiceimpl sends to publish a comment; BaseService.toJson turns each
 * getter into a body key, so the underscored fields go out as module_type_id and module_id and the
 * rest go out under their camel-case names.
 */
package cn.obrodex.protocol.request;

public class ReqBodyCommentBean {
	private int like;
	private int module_type_id;
	private int module_id;
	/**
	 * A String left null is left out of the body, because toJson puts the null and JSONObject.put
	 * drops the key; the ints always go out, as 0 when unset.
	 */
	private String moduleTitle;
	private String content;
	private String clientIp;
	private String descUrl;
	private int syncWeibo;

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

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

	public String getModuleTitle() {
		return moduleTitle;
	}

	public void setModuleTitle(String moduleTitle) {
		this.moduleTitle = moduleTitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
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

	public int getSyncWeibo() {
		return syncWeibo;
	}

	public void setSyncWeibo(int syncWeibo) {
		this.syncWeibo = syncWeibo;
	}
}
