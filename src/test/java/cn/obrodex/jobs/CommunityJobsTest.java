/*
 * Checks the community index, the user's own communities and the fans wall under Robolectric. The
 * index lists the fans wall first, then the server's communities, then any saved on the device.
 * Each test builds a screen, waits for its list to reach a row count, and checks the activity that
 * a tap or menu choice starts. The fans wall has a newest tab and a nearest tab that measures from
 * the kept location, and its publish button checks the bound account before opening the publish
 * screen.
 */
package cn.obrodex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import cn.minevo.R;
import cn.obrodex.ServerTestBase;
import cn.obrodex.dataaccess.bean.CommentInfoBean;
import cn.obrodex.dataaccess.bean.CommunityBean;
import cn.obrodex.dataaccess.bean.LocationBean;
import cn.obrodex.service.community.CommunityServiceimpl;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.ui.comment.CommentDetailActivity;
import cn.obrodex.ui.comment.FansWallIndexActivity;
import cn.obrodex.ui.comment.PublishCommentActivity;
import cn.obrodex.ui.community.CommunityIndexActivity;
import cn.obrodex.ui.community.EditCommunityActivity;
import cn.obrodex.util.LocationKeeper;

/** J23-J26: communities and the fans wall. */
@RunWith(RobolectricTestRunner.class)
public class CommunityJobsTest extends ServerTestBase {

	/**
	 * Hands the built activity back in out[0] because the method returns the list; it waits for an
	 * exact row count, so a stray extra row fails the wait.
	 */
	private ListView communities(CommunityIndexActivity[] out, int rows) {
		out[0] = Robolectric.buildActivity(CommunityIndexActivity.class).setup().get();
		ListView list = (ListView) out[0].findViewById(R.id.community_listview);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void j23_theFansWallThenTheServersCommunitiesEachOpening() {
		CommunityIndexActivity[] c = { null };
		// Three rows: the fans wall at 0 and the server's two communities after it.
		ListView list = communities(c, 3);
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		assertEquals(FansWallIndexActivity.class.getName(), shadowOf(c[0]).getNextStartedActivity().getComponent().getClassName());
		// A server community opens in the browser with its page and its name passed as the module
		// title.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
		Intent browser = shadowOf(c[0]).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/page/sns1", browser.getStringExtra("url"));
		assertEquals("美妆达人圈", browser.getStringExtra("moduleTitle"));
	}

	@Test
	public void j24_myCommunityIsAddedEditedAndDeleted() {
		// Saving a community before the screen opens adds it as a fourth row, after the three
		// server rows.
		CommunityBean mine = new CommunityBean();
		mine.setName("我的圈子");
		mine.setUrl("http://127.0.0.1:18080/page/mine");
		new CommunityServiceimpl(app).saveMyCommunity(mine);
		CommunityIndexActivity[] c = { null };
		ListView list = communities(c, 4);
		c[0].findViewById(R.id.community_top_add_Button).performClick();
		assertEquals(EditCommunityActivity.class.getName(), shadowOf(c[0]).getNextStartedActivity().getComponent().getClassName());

		// a long press on the row shows the menu and opens nothing
		View shown = list.getChildAt(3);
		// The touch lands at the vertical middle of row 3, and one second of looper time passes
		// before the lift, longer than the long-press timeout, so the gesture counts as a long
		// press.
		float y = shown.getTop() + shown.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, y, 0));
		shadowOf(Looper.getMainLooper()).idle();
		// No started activity proves the lift after the long press was not also taken as a tap.
		assertNull(shadowOf(c[0]).getNextStartedActivity());
		// Menu item 0 edits: the edit screen gets the row's CommunityBean as a serializable extra.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		Intent edit = shadowOf(c[0]).getNextStartedActivity();
		assertEquals("我的圈子", ((CommunityBean) edit.getSerializableExtra("CommunityBean")).getName());

		// The menu is raised a second time by calling the long-click listener directly; item 1
		// deletes.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(3, null, list), 3, 0);
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		// Deleting removes the row and the saved entry, so the list is back to three rows and the
		// local store is empty.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals(0, new CommunityServiceimpl(app).getMySnsList().size());
	}

	@Test
	public void j25_theNewestAndTheNearestFanComments() {
		// The location is kept before the wall opens, so the nearest tab has a point to measure
		// distances from.
		LocationBean here = new LocationBean();
		here.setLocation("116.4074,39.9042");
		LocationKeeper.KeepLocation(app, here);
		FansWallIndexActivity wall = Robolectric.buildActivity(FansWallIndexActivity.class).setup().get();
		ListView newest = (ListView) wall.findViewById(R.id.new_comment_list_item);
		// The wait asks for at least four rows, and the first comment is read from row 1.
		waitFor(() -> newest.getAdapter().getCount() >= 4);
		View top = newest.getAdapter().getView(1, null, newest);
		assertTrue(((TextView) top.findViewById(R.id.list_item_content)).getText().toString().startsWith("支持Minevo"));
		newest.performItemClick(top, 1, 0);
		Intent detail = shadowOf(wall).getNextStartedActivity();
		assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The newest row tapped must open the detail with comment id 3.
		assertEquals(3, ((CommentInfoBean) detail.getParcelableExtra("commentInfoBean")).getId());

		((RadioGroup) wall.findViewById(R.id.tab_RadioGroup)).check(1);
		ListView nearest = (ListView) wall.findViewById(R.id.latest_comment_list_item);
		waitFor(() -> nearest.getAdapter() != null && nearest.getAdapter().getCount() >= 4);
		View near = nearest.getAdapter().getView(1, null, nearest);
		// the Beijing comment is 0 m away
		assertTrue(((TextView) near.findViewById(R.id.list_item_position)).getText().toString().startsWith("0米"));
	}

	@Test
	public void j26_aFanCommentIsWrittenByAMemberWhoMayPublish() throws Exception {
		// With this tencent account bound, the publish button shows the can-not-publish toast,
		// which is read at once.
		bind("tencent", "2002", "禁言用户", "t");
		FansWallIndexActivity wall = Robolectric.buildActivity(FansWallIndexActivity.class).setup().get();
		wall.findViewById(R.id.publish_comment_Button).performClick();
		assertEquals(app.getString(R.string.can_not_publish_comment), ShadowToast.getTextOfLatestToast());

		// Binding a Sina account instead lets the same button open the publish screen.
		bind("sina", "1001", "小美", "t");
		wall.findViewById(R.id.publish_comment_Button).performClick();
		Intent publish = shadowOf(wall).getNextStartedActivity();
		assertEquals(PublishCommentActivity.class.getName(), publish.getComponent().getClassName());
		// The fans wall publishes under module type 5 with its own title and description page.
		assertEquals(5, publish.getIntExtra("moduleTypeId", 0));
		assertEquals("Minevo", publish.getStringExtra("moduleTitle"));
		assertEquals("http://127.0.0.1:18080/page/download", publish.getStringExtra("descUrl"));
	}
}
