/*
 * Fixes the hot list to the command "promotion.list" and to DiscountInfoBean items; that command
 * also names the device copy the list starts from.
 */
package cn.obrodex.service.hot;

import java.util.List;

import android.content.Context;

import cn.obrodex.dataaccess.bean.DiscountInfoBean;

/** The "discount" list: the offers. */
public class PromotionServiceimpl extends HotListService<DiscountInfoBean> {
	public PromotionServiceimpl(Context context) {
		super(context, "promotion.list", DiscountInfoBean.class);
	}

	public List<DiscountInfoBean> getDiscountInfoList() {
		return getList();
	}
}
