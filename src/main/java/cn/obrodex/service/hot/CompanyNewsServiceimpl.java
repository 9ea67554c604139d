/*
 * Requests the company.list command through HotListService with CompanyInfoBean as the item type;
 * getCompanyInfoList returns that service's getList().
 */
package cn.obrodex.service.hot;

import java.util.List;

import android.content.Context;

import cn.obrodex.dataaccess.bean.CompanyInfoBean;

/** The "trends" list: the company's news. */
public class CompanyNewsServiceimpl extends HotListService<CompanyInfoBean> {
	public CompanyNewsServiceimpl(Context context) {
		super(context, "company.list", CompanyInfoBean.class);
	}

	public List<CompanyInfoBean> getCompanyInfoList() {
		return getList();
	}
}
