/*
 * Pairs a part's name with its lable; both strings are null until set.
 */
package cn.obrodex.dataaccess.bean;

/**
 * A part named in the config: a tab, a hot or product sub-tab, a row of the More tab.
 */
public class PartInfoBean {
	private String name;
	private String lable;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getLable() {
		return lable;
	}

	public void setLable(String lable) {
		this.lable = lable;
	}
}
