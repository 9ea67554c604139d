/*
 * Serializable data for one community entry: id, name, description, link, picture URL and the
 * myCommunity flag, which is false until set.
 */
package cn.obrodex.dataaccess.bean;

import java.io.Serializable;

public class CommunityBean implements Serializable {
	private int id;
	private String name;
	private String desc;
	private String url;
	private String picUrl;
	private boolean myCommunity;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public boolean isMyCommunity() {
		return myCommunity;
	}

	public void setMyCommunity(boolean myCommunity) {
		this.myCommunity = myCommunity;
	}

	/**
	 * A fixed version id keeps serialized forms readable after compatible changes to the class;
	 * FansBean declares its own.
	 */
	private static final long serialVersionUID = 1L;
}
