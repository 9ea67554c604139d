/*
 * One picture of a product, by path and by URL, with a description and the LoadingView that shows
 * it.
 */
package cn.obrodex.dataaccess.bean;

import cn.norvevik.component.LoadingView;

public class ProductPic {
	private int productId;
	private String pic1Path;
	private String pic1Url;
	/**
	 * Empty rather than null until set.
	 */
	private String picDesc = "";
	/**
	 * Can be set here but not read: the class has a setter and no getter for it.
	 */
	private LoadingView lv;

	public int getProductId() {
		return productId;
	}

	public void setProductId(int productId) {
		this.productId = productId;
	}

	public String getPic1Path() {
		return pic1Path;
	}

	public void setPic1Path(String pic1Path) {
		this.pic1Path = pic1Path;
	}

	public String getPic1Url() {
		return pic1Url;
	}

	public void setPic1Url(String pic1Url) {
		this.pic1Url = pic1Url;
	}

	public String getPicDesc() {
		return picDesc;
	}

	public void setPicDesc(String picDesc) {
		this.picDesc = picDesc;
	}

	public void setLv(LoadingView lv) {
		this.lv = lv;
	}
}
