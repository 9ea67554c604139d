/*
 * Checks the hot tab: its recommend, offers and company news lists, the banner and the foot ads.
 * Each test opens HotIndexActivity on one tab, waits for the list to fill, taps the first item row
 * and checks the browser intent it starts. The item service is then read back to see the item
 * marked read, and the row's title colour is compared with the read colour. The shared hot field
 * must be set by open, or rebuilt, before tapFirstItem runs, since that helper reads started
 * activities from it.
 */
package cn.obrodex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.ViewFlipper;

import cn.minevo.R;
import cn.obrodex.ServerTestBase;
import cn.obrodex.dataaccess.bean.HotBaseBean;
import cn.obrodex.service.hot.CompanyNewsServiceimpl;
import cn.obrodex.service.hot.HotInfoServiceimpl;
import cn.obrodex.service.hot.PromotionServiceimpl;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.ui.hot.HotIndexActivity;
import cn.obrodex.util.Constants;
import uk.co.jasonfry.android.tools.ui.SwipeView;

/** J11-J14: the hot tab. */
@RunWith(RobolectricTestRunner.class)
public class HotJobsTest extends ServerTestBase {

	/**
	 * The screen most recently built; tapFirstItem and the tests read started activities from it,
	 * so each new build replaces it.
	 */
	private HotIndexActivity hot;

	/**
	 * tab is the RadioGroup child id to check; the list counts non-item rows too, so rows is a
	 * lower bound on the adapter count.
	 */
	private ListView open(int tab, int listId, int rows) {
		hot = Robolectric.buildActivity(HotIndexActivity.class).setup().get();
		((RadioGroup) hot.findViewById(R.id.tab_RadioGroup)).check(tab);
		ListView list = (ListView) hot.findViewById(listId);
		waitFor(() -> list.getAdapter().getCount() >= rows);
		return list;
	}

	/** taps the first row of an item, and gives the browser's intent */
	private Intent tapFirstItem(ListView list) {
		// Only rows tagged with a HotBaseBean are items; others, such as the banner at row 1, are
		// skipped, so the first item may sit past the top.
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			if (row.getTag() instanceof HotBaseBean) {
				list.performItemClick(row, i, 0);
				Intent intent = shadowOf(hot).getNextStartedActivity();
				assertEquals(BrowserActivity.class.getName(), intent.getComponent().getClassName());
				return intent;
			}
		}
		// Reached only when no row carries an item bean.
		throw new AssertionError("no item");
	}

	/**
	 * Builds a fresh row view, so the colour reflects the item's read state at the moment of the
	 * call.
	 */
	private int titleColour(ListView list, int position) {
		return ((TextView) list.getAdapter().getView(position, null, list)
				.findViewById(R.id.hot_recommend_list_item_title_textview)).getCurrentTextColor();
	}

	@Test
	public void j11_aHotItemOpensInTheBrowserWithItsCommentsAndIsThenRead() {
		ListView list = open(0, R.id.hot_recommend_listview, 5);
		Intent browser = tapFirstItem(list);
		assertEquals("http://127.0.0.1:18080/page/hot1", browser.getStringExtra("url"));
		assertTrue(browser.getBooleanExtra("showComment", false));
		assertEquals(2, browser.getIntExtra("moduleTypeId", 0));
		assertEquals(1, browser.getIntExtra("moduleId", 0));
		assertEquals("春季新品发布", browser.getStringExtra("moduleTitle"));
		// The item's picture is handed to the browser as bytes.
		assertNotNull(browser.getByteArrayExtra("image"));
		// Row 2 is the first item, after row 0 and the banner at row 1; once read, its title takes
		// the read colour.
		assertTrue(new HotInfoServiceimpl(app).getHotInfoList().get(0).isRead());
		assertEquals(hot.getResources().getColor(R.color.hot_list_item_has_read_title), titleColour(list, 2));
	}

	@Test
	public void j12_anOfferOpensInTheBrowserAndIsThenRead() {
		ListView list = open(1, R.id.discount_activity_listview, 3);
		Intent browser = tapFirstItem(list);
		assertEquals("满200减50", browser.getStringExtra("moduleTitle"));
		assertEquals(3, browser.getIntExtra("moduleTypeId", 0));
		assertTrue(new PromotionServiceimpl(app).getDiscountInfoList().get(0).isRead());

		// configured without the recommend part, the offers show first
		Constants.HOT_PART_LIST.remove(0);
		hot = Robolectric.buildActivity(HotIndexActivity.class).setup().get();
		assertEquals("tab2", ((TabHost) hot.findViewById(R.id.hot_TabHost)).getCurrentTabTag());
	}

	@Test
	public void j13_companyNewsOpensInTheBrowserAndIsGreyOnReturn() {
		ListView list = open(2, R.id.company_trends_listview, 3);
		Intent browser = tapFirstItem(list);
		assertEquals("http://127.0.0.1:18080/page/news21", browser.getStringExtra("url"));
		assertTrue(new CompanyNewsServiceimpl(app).getCompanyInfoList().get(0).isRead());
		// Delivering the browser's result is what makes the list show row 1 in the read colour on
		// return.
		shadowOf(hot).receiveResult(browser, android.app.Activity.RESULT_OK, null);
		assertEquals(hot.getResources().getColor(R.color.hot_list_item_has_read_title), titleColour(list, 1));
	}

	@Test
	public void j14_theBannerAndTheFootAdsOpenTheirLinksAndTheFootAdCloses() {
		ListView list = open(0, R.id.hot_recommend_listview, 5);
		// The banner row holds a SwipeView with one page per banner, two here.
		View banner = list.getAdapter().getView(1, null, list);
		SwipeView pages = (SwipeView) banner.findViewById(R.id.banner_swipe_view);
		assertEquals(2, pages.getPageCount());
		// Each banner page holds an image holder at child 0 and a caption at child 1; the view
		// inside the holder is what takes the tap.
		ViewGroup firstPage = (ViewGroup) ((ViewGroup) pages.getChildContainer().getChildAt(0)).getChildAt(0);
		assertEquals("春季新品", ((TextView) firstPage.getChildAt(1)).getText().toString());
		((ViewGroup) firstPage.getChildAt(0)).getChildAt(0).performClick();
		Intent ad = shadowOf(hot).getNextStartedActivity();
		assertEquals("http://127.0.0.1:18080/page/banner1", ad.getStringExtra("url"));
		// Banner links open without the showComment extra, unlike items.
		assertTrue(!ad.hasExtra("showComment"));

		FrameLayout foot = (FrameLayout) hot.findViewById(R.id.foot_adv_fLayout);
		ViewFlipper flipper = (ViewFlipper) foot.getChildAt(0);
		// The foot ad frame's first child is a flipper with one view per ad, two here.
		assertEquals(2, flipper.getChildCount());
		((ViewGroup) flipper.getChildAt(0)).getChildAt(0).performClick();
		assertEquals("http://127.0.0.1:18080/page/foot1", shadowOf(hot).getNextStartedActivity().getStringExtra("url"));
		// Child 1 of the foot frame is its close control; the tap must empty the whole frame.
		foot.getChildAt(1).performClick();
		assertEquals(0, foot.getChildCount());
	}
}
