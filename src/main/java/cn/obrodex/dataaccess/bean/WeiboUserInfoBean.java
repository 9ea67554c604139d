/*
 * Holds a bound member's ids as plain ints; BaseService.getUid puts uid in every request head,
 * taking Constants.SINA_USER_INFO first and TENCENT_USER_INFO only when the first is null or its
 * uid is 0.
 */
package cn.obrodex.dataaccess.bean;

/**
 * The member bound to a weibo account: used 0 may not publish; weiboType 0 none.
 */
public class WeiboUserInfoBean {
	private int uid;
	private int used;
	private int weiboType;

	public int getUid() {
		return uid;
	}

	public void setUid(int uid) {
		this.uid = uid;
	}

	public int getUsed() {
		return used;
	}

	public void setUsed(int used) {
		this.used = used;
	}

	public int getWeiboType() {
		return weiboType;
	}

	public void setWeiboType(int weiboType) {
		this.weiboType = weiboType;
	}
}
