/*
 * One media entry as text fields: value, background, cover and url strings, a description and a
 * one-byte type. Its fields parallel MediaBean's, but nothing here converts between the two.
 */
package cn.obrodex.dataaccess.bean;

public class MediaInfoBean {
	private String value;
	private String background;
	private byte type;
	private String cover;
	private String desc;
	private String url;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getBackground() {
		return background;
	}

	public void setBackground(String background) {
		this.background = background;
	}

	public byte getType() {
		return type;
	}

	public void setType(byte type) {
		this.type = type;
	}

	public String getCover() {
		return cover;
	}

	public void setCover(String cover) {
		this.cover = cover;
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
