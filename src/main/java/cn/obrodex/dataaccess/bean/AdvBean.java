/*
 * Plain holder for a link, a picture known both by URL and by local path, and a description. Every
 * field is null until set.
 */
package cn.obrodex.dataaccess.bean;

public class AdvBean {
	private String url;
	private String imgPath;
	private String imgUrl;
	private String desc;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}
}
