/*
 * Holds a drawable icon together with a title, a description and a url, each read and replaced
 * through its own getter and setter with no checks; every field starts null.
 */
package cn.obrodex.dataaccess.bean;

import android.graphics.drawable.Drawable;

public class ShareBaseBean {
	private Drawable icon;
	private String title;
	private String desc;
	private String url;

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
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
