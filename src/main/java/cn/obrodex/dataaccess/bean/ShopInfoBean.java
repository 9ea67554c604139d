/*
 * Carries a shop id and a site id as two plain ints, both 0 until they are set.
 */
package cn.obrodex.dataaccess.bean;

public class ShopInfoBean {
	private int shopId;
	private int siteId;

	public int getShopId() {
		return shopId;
	}

	public void setShopId(int shopId) {
		this.shopId = shopId;
	}

	public int getSiteId() {
		return siteId;
	}

	public void setSiteId(int siteId) {
		this.siteId = siteId;
	}
}
