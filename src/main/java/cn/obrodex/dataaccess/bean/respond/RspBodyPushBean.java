/*
 * Pairs a text content with a url; both are null until set and are read and written only through
 * the accessors.
 */
package cn.obrodex.dataaccess.bean.respond;

public class RspBodyPushBean {
	private String content;
	private String url;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
