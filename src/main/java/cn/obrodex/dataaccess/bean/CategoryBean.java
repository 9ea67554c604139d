/*
 * Holds one category: its ids, a name, a picture by path and by URL, and the LoadingView that
 * shows it.
 */
package cn.obrodex.dataaccess.bean;

import cn.norvevik.component.LoadingView;

/** A picture category. */
public class CategoryBean {
	private int id;
	private int productId;
	private String name;
	private String picPath;
	private String picUrl;
	/**
	 * Keeps a view alongside the data, so a caller holding the bean can reach its on-screen
	 * picture; null until setIv.
	 */
	private LoadingView iv;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPicPath() {
		return picPath;
	}

	public void setPicPath(String picPath) {
		this.picPath = picPath;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public LoadingView getIv() {
		return iv;
	}

	public void setIv(LoadingView iv) {
		this.iv = iv;
	}
}
