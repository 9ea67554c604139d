/*
 * Checks that content services keep what they load, so a new instance built on the same app reads
 * it without loading again. Hot info must keep read flags across instances and across a later
 * load, and isRefresh must report only new content; promotions and company news are kept the same
 * way. The product catalogue is then queried by parent category and by product with no further
 * load, and the user's own community list is edited in place.
 */
package cn.obrodex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.obrodex.ServerTestBase;
import cn.obrodex.dataaccess.bean.CategoryBean;
import cn.obrodex.dataaccess.bean.CommunityBean;
import cn.obrodex.dataaccess.bean.ProductBean;
import cn.obrodex.service.community.CommunityServiceimpl;
import cn.obrodex.service.hot.CompanyNewsServiceimpl;
import cn.obrodex.service.hot.HotInfoServiceimpl;
import cn.obrodex.service.hot.PromotionServiceimpl;
import cn.obrodex.service.product.PrettyPicServiceimpl;

@RunWith(RobolectricTestRunner.class)
public class ContentServicesTest extends ServerTestBase {

	@Test
	public void readFlagsAreKeptAcrossInstancesAndRefreshMeansSomethingNew() throws Exception {
		HotInfoServiceimpl hot = new HotInfoServiceimpl(app);
		hot.updateData();
		assertTrue(hot.isRefresh());
		assertFalse(hot.getHotInfoList().get(0).isRead());
		// With arguments 1 and 2, only the first hot entry becomes read; the checks below show
		// that the second stays unread.
		hot.updateReadStatus(1, 2, true);

		HotInfoServiceimpl again = new HotInfoServiceimpl(app);
		assertEquals(3, again.getHotInfoList().size());
		assertTrue(again.getHotInfoList().get(0).isRead());
		assertFalse(again.getHotInfoList().get(1).isRead());
		// A second load that brings nothing new gives isRefresh false and must not clear the read
		// flag set before it.
		again.updateData();
		assertFalse(again.isRefresh());
		assertTrue(again.getHotInfoList().get(0).isRead());

		PromotionServiceimpl offers = new PromotionServiceimpl(app);
		offers.updateData();
		offers.updateReadStatus(11, 3, true);
		// A fresh instance, with no load of its own, must already see the flag set on the first
		// promotion.
		assertTrue(new PromotionServiceimpl(app).getDiscountInfoList().get(0).isRead());
		CompanyNewsServiceimpl news = new CompanyNewsServiceimpl(app);
		news.updateData();
		assertEquals(2, new CompanyNewsServiceimpl(app).getCompanyInfoList().size());
	}

	@Test
	public void theCatalogueIsQueriedByParentAndByProductWithoutTheNetwork() throws Exception {
		new PrettyPicServiceimpl(app).updateData();
		PrettyPicServiceimpl kept = new PrettyPicServiceimpl(app);
		// Parent 0 lists the two top categories; parent 1 has three children, parent 2 one, and 11
		// none, which gives an empty list rather than null.
		List<CategoryBean> top = kept.getCategoryList(0);
		assertEquals(2, top.size());
		assertEquals(3, kept.getCategoryList(1).size());
		assertEquals(1, kept.getCategoryList(2).size());
		assertEquals(0, kept.getCategoryList(11).size());

		CategoryBean lipstick = kept.getCategoryList(1).get(0);
		ProductBean own = kept.getLevelTwoProductBean(lipstick.getProductId());
		assertEquals("丝绒口红", own.getName());
		// The product list for a category and its own product leaves that product out: two others
		// remain, none with its id.
		List<ProductBean> others = kept.getProductList(lipstick.getId(), lipstick.getProductId());
		assertEquals(2, others.size());
		for (ProductBean p : others) {
			assertTrue(p.getId() != own.getId());
		}
		assertEquals(2, kept.getPicList(101).size());
		// An unknown product id gives null, not an exception.
		assertNull(kept.getLevelTwoProductBean(999));
	}

	@Test
	public void editingMyCommunityReplacesItById() {
		CommunityServiceimpl service = new CommunityServiceimpl(app);
		CommunityBean mine = new CommunityBean();
		mine.setName("我的圈子");
		// The first save adds the community; saving the bean read back after renaming replaces
		// that entry, so a fresh instance still sees one item, now renamed.
		service.saveMyCommunity(mine);
		CommunityBean kept = service.getMySnsList().get(0);
		kept.setName("改名");
		service.saveMyCommunity(kept);
		List<CommunityBean> after = new CommunityServiceimpl(app).getMySnsList();
		assertEquals(1, after.size());
		assertEquals("改名", after.get(0).getName());
	}
}
