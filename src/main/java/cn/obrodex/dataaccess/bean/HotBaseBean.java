/*
 * Common data for list items, extended without changes by HotInfoBean, CompanyInfoBean and
 * DiscountInfoBean. It holds an id, a type, a comment count, the hot and read flags, a picture as
 * pic and as a local picPath, and a link.
 */
package cn.obrodex.dataaccess.bean;

/**
 * An item of the hot tab's lists.
 */
public class HotBaseBean {
	private int id;
	/**
	 * A plain int; no range is checked here.
	 */
	private int type;
	private int commentCount;
	private boolean hot;
	private boolean read;
	private String pic;
	private String picPath;
	/**
	 * title and desc start as empty strings, so they are never null unless null is set explicitly.
	 */
	private String title = "";
	private String desc = "";
	private String url;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public boolean isHot() {
		return hot;
	}

	public void setHot(boolean hot) {
		this.hot = hot;
	}

	public boolean isRead() {
		return read;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
}
