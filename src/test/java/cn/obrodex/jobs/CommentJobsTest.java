/*
 * Drives the comment screens under Robolectric against ReplacementServer: an item's comment list
 * with its vote counts and paging, publishing with an attitude, a comment's detail with its
 * replies, sending a reply, and binding then logging out a Sina Weibo account. Each test builds an
 * activity from an Intent whose extras name the module or comment, waits until the asynchronous
 * load reaches the views, then simulates taps. It checks the outcome through the next started
 * activity, the latest toast, or a service call that reads back what the server kept. Tests that
 * post content call bind first, and the service classes are also used directly to seed data.
 */
package cn.obrodex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.minevo.R;
import cn.obrodex.ServerTestBase;
import cn.obrodex.dataaccess.bean.CommentInfoBean;
import cn.obrodex.protocol.request.ReqBodyCommentBean;
import cn.obrodex.protocol.request.ReqBodyCommentListBean;
import cn.obrodex.service.comment.CommentDetailServiceimpl;
import cn.obrodex.service.comment.CommentListServiceimpl;
import cn.obrodex.service.comment.PublishCommentServiceimpl;
import cn.obrodex.service.comment.ReplyCommentServiceimpl;
import cn.obrodex.stubserver.ReplacementServer;
import cn.obrodex.ui.comment.CommentDetailActivity;
import cn.obrodex.ui.comment.CommentListActivity;
import cn.obrodex.ui.comment.PublishCommentActivity;
import cn.obrodex.ui.comment.ReplyCommentActivity;
import cn.obrodex.ui.more.WeiboBindActivity;
import cn.obrodex.ui.more.WeiboOauthActivity;
import cn.obrodex.util.Constants;
import cn.obrodex.util.sinaweibo.SinaWeiboHelper;

/** J18-J22: comments, replies and the weibo binding. */
@RunWith(RobolectricTestRunner.class)
public class CommentJobsTest extends ServerTestBase {

	/**
	 * Reads the text afresh on every call, which is what lets the waitFor lambdas below watch a
	 * label change once the load lands.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void j18_theCommentsAndVotesOfAnItemAndARowOpensItsDetail() {
		// Module type 2 and id 1 are the hot item whose two seeded comments the counts below
		// expect; the title extra is handed on to every comment bean the list builds.
		Intent intent = new Intent(app, CommentListActivity.class).putExtra("moduleTypeId", 2).putExtra("moduleId", 1)
				.putExtra("title", "春季新品发布").putExtra("descUrl", "http://127.0.0.1:18080/page/hot1");
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class, intent).setup().get();
		// The like and neutral labels are only filled by the same load as the count, so they are
		// read after waiting on the count label.
		waitFor(() -> text(list, R.id.comment_count_TextView).equals("评论(2)"));
		assertEquals("1", text(list, R.id.like_count_TextView));
		assertEquals("1", text(list, R.id.neutral_count_TextView));
		ListView rows = (ListView) list.findViewById(R.id.comment_list_listview);
		// Adapter position 1, not 0, holds the first comment; the same position is passed to
		// performItemClick so the click maps to that row.
		View first = rows.getAdapter().getView(1, null, rows);
		assertTrue(((TextView) first.findViewById(R.id.list_item_content)).getText().toString().startsWith("价格有点贵"));
		rows.performItemClick(first, 1, 0);
		// The click must start CommentDetailActivity with the row's CommentInfoBean as a
		// parcelable; id 2 and the list's own title show that both the row data and the list
		// extras are passed on.
		Intent detail = shadowOf(list).getNextStartedActivity();
		assertEquals(CommentDetailActivity.class.getName(), detail.getComponent().getClassName());
		CommentInfoBean bean = detail.getParcelableExtra("commentInfoBean");
		assertEquals(2, bean.getId());
		assertEquals("春季新品发布", bean.getTitle());
	}

	@Test
	public void j18_moreTappedAgainWhileItLoadsAddsThePageOnce() throws Exception {
		// Publishing needs a bound account, so one is bound before the comments are seeded.
		bind("sina", "1001", "小美", "t");
		// Twelve comments on module 9 overflow the first page, so the list shows a footer for
		// more.
		for (int i = 1; i <= 12; i++) {
			ReqBodyCommentBean req = new ReqBodyCommentBean();
			req.setModule_type_id(2);
			req.setModule_id(9);
			req.setContent("评论" + i);
			PublishCommentServiceimpl publish = new PublishCommentServiceimpl(app);
			publish.setReqBodyCommentBean(req);
			publish.updateData();
		}
		CommentListActivity list = Robolectric.buildActivity(CommentListActivity.class,
				new Intent(app, CommentListActivity.class).putExtra("moduleTypeId", 2).putExtra("moduleId", 9)).setup().get();
		ListView rows = (ListView) list.findViewById(R.id.comment_list_listview);
		// One footer means the first page has loaded and more remain; the footer sits at the
		// adapter's last position.
		waitFor(() -> rows.getFooterViewsCount() == 1);
		int shown = rows.getAdapter().getCount();
		View footer = rows.getAdapter().getView(shown - 1, null, rows);
		// Two taps in a row stand for a second tap while the first page request is still running;
		// the list must add the remaining page once only.
		rows.performItemClick(footer, shown - 1, 0);
		rows.performItemClick(footer, shown - 1, 0);
		// The second page holds the last two of the twelve comments, so one load gives shown + 2
		// and a duplicated load would give shown + 4.
		waitFor(() -> rows.getAdapter().getCount() >= shown + 2);
		// Sleeping and then draining the main looper gives a duplicated request time to land, so
		// the exact count below would catch a double append.
		Thread.sleep(300);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(shown + 2, rows.getAdapter().getCount());
	}

	/**
	 * Opens the publish screen for the same module as the list test (type 2, id 1), so the list
	 * service can read the new comment back.
	 */
	private PublishCommentActivity publishScreen() {
		Intent intent = new Intent(app, PublishCommentActivity.class).putExtra("moduleTypeId", 2).putExtra("moduleId", 1)
				.putExtra("moduleTitle", "春季新品发布").putExtra("descUrl", "http://127.0.0.1:18080/page/hot1");
		return Robolectric.buildActivity(PublishCommentActivity.class, intent).setup().get();
	}

	@Test
	public void j19_aCommentIsPublishedWithItsAttitude_anEmptyOneIsRefused() throws Exception {
		bind("sina", "1001", "小美", "t");
		PublishCommentActivity publish = publishScreen();
		// With the edit box empty, the refusal toast is checked at once, without waiting, so no
		// request may come before it.
		publish.findViewById(R.id.publish_comment_publish).performClick();
		assertEquals(app.getString(R.string.pls_input_comment), ShadowToast.getTextOfLatestToast());

		((EditText) publish.findViewById(R.id.comment_edit)).setText("不太喜欢");
		// Picking the not-like attitude before publishing is what the dislike count checked below
		// must reflect.
		publish.findViewById(R.id.publish_comment_not_like).performClick();
		publish.findViewById(R.id.publish_comment_publish).performClick();
		// The screen finishes with RESULT_OK only after the server has taken the post; the success
		// toast comes with it.
		waitFor(publish::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(publish).getResultCode());
		assertEquals(app.getString(R.string.comment_success), ShadowToast.getTextOfLatestToast());
		// Reads the list back through the service rather than the UI; dislike 1 proves the
		// attitude was sent, and the text at index 0 shows the new comment leads the list.
		CommentListServiceimpl check = new CommentListServiceimpl(app);
		ReqBodyCommentListBean req = new ReqBodyCommentListBean();
		req.setModule_type_id(2);
		req.setModule_id(1);
		check.setReqBodyCommentListBean(req);
		check.updateData();
		assertEquals(1, check.getRspBodyCommentListBean().getDislike());
		assertEquals("不太喜欢", check.getRspBodyCommentListBean().getCommentList().get(0).getComment());
	}

	/**
	 * Builds the detail screen from a hand-made bean as the list would pass it; the id picks the
	 * comment whose replies load, and the comment text is what the header view shows.
	 */
	private CommentDetailActivity detail(int id, String comment) {
		CommentInfoBean bean = new CommentInfoBean();
		bean.setId(id);
		bean.setTitle("春季新品发布");
		bean.setWeibo_user_name("小美");
		bean.setComment(comment);
		bean.setCity("广州市");
		return Robolectric.buildActivity(CommentDetailActivity.class,
				new Intent(app, CommentDetailActivity.class).putExtra("commentInfoBean", bean)).setup().get();
	}

	/** the reply text of that row (the pull header is row 0) */
	private static String replyAt(ListView replies, int row) {
		// Gives null when the row has no reply content view, as for the header or footer, so
		// callers can wait until a real reply fills the row.
		View v = replies.getAdapter().getView(row, null, replies).findViewById(R.id.reply_list_item_content);
		return v == null ? null : ((TextView) v).getText().toString();
	}

	@Test
	public void j20_aCommentWithItsReplies_reopenedAndPaged_replyingUnboundAsksForABinding() throws Exception {
		// Both passes run with no account bound, which is why the reply button must lead to the
		// binding screen each time.
		for (int open = 0; open < 2; open++) { // opened again, the kept replies are listed
			CommentDetailActivity detail = detail(1, "颜色很好看");
			assertEquals("颜色很好看", text(detail, R.id.list_item_content));
			ListView replies = (ListView) detail.findViewById(R.id.reply_list_item);
			// The count alone can be met before the row content is a reply, so the wait also
			// requires a reply text at row 1.
			waitFor(() -> replies.getAdapter().getCount() >= 2 && replyAt(replies, 1) != null);
			assertEquals("同感", replyAt(replies, 1));
			// Unbound, the reply button starts WeiboBindActivity instead of the reply screen;
			// comeFrom 1 tells that screen where it was opened from, and 0 would mean the extra is
			// missing.
			detail.findViewById(R.id.comment_detail_replay_Button).performClick();
			Intent bindIntent = shadowOf(detail).getNextStartedActivity();
			assertEquals(WeiboBindActivity.class.getName(), bindIntent.getComponent().getClassName());
			assertEquals(1, bindIntent.getIntExtra("comeFrom", 0));
		}

		// 12 replies: the first page of 10, a pull that finds nothing new, then 更多 adds the other 2
		bind("sina", "1001", "小美", "t");
		// Seeds twelve replies on comment 2 under the bound uid, two more than the first page
		// holds.
		for (int i = 1; i <= 12; i++) {
			ReplyCommentServiceimpl reply = new ReplyCommentServiceimpl(app);
			reply.getReqBodyReplyBean().setCommentId(2);
			reply.getReqBodyReplyBean().setUid(Constants.SINA_USER_INFO.getUid());
			reply.getReqBodyReplyBean().setContent("回复" + i);
			reply.updateData();
		}
		CommentDetailActivity detail = detail(2, "价格有点贵");
		ListView replies = (ListView) detail.findViewById(R.id.reply_list_item);
		// Twelve rows are the header at 0, the ten newest replies at 1 to 10 and the footer at 11.
		waitFor(() -> replies.getAdapter().getCount() == 12);
		// Clearing toasts means the wait below can only be met by the toast this pull raises.
		ShadowToast.reset();
		// A down, a 600-pixel downward move and an up stand for a pull to refresh; the first page
		// already has the newest replies, so nothing newer is found.
		replies.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 0, 0));
		replies.onTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 10, 600, 0));
		replies.onTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_UP, 10, 600, 0));
		waitFor(() -> app.getString(R.string.no_new_data).equals(ShadowToast.getTextOfLatestToast()));
		// Row 11 is the footer; its more control loads the remaining two replies, giving header +
		// 12 replies + footer = 14 rows.
		replies.getAdapter().getView(11, null, replies).findViewById(R.id.footer_more).performClick();
		waitFor(() -> replies.getAdapter().getCount() == 14);
		// Replies run newest first, so after paging, row 12 holds the oldest reply, the first one
		// seeded.
		assertEquals("回复1", replyAt(replies, 12));
	}

	@Test
	public void j21_aReplyIsSent_anEmptyOneIsRefused_aFailedOneCanBeSentAgain() throws Exception {
		bind("sina", "1001", "小美", "t");
		ReplyCommentActivity reply = Robolectric.buildActivity(ReplyCommentActivity.class,
				new Intent(app, ReplyCommentActivity.class).putExtra("comment_id", 2)).setup().get();
		// An empty reply is refused with a prompt toast straight away, before any request.
		reply.findViewById(R.id.reply_comment_btn).performClick();
		assertEquals(app.getString(R.string.pls_input_reply), ShadowToast.getTextOfLatestToast());
		((EditText) reply.findViewById(R.id.reply_comment_edit)).setText("我也觉得");
		ReplacementServer.stop(); // no network: the screen stays with the text
		// The finally restarts the server even if an assertion fails, so the rest of the test and
		// later tests still have it.
		try {
			reply.findViewById(R.id.reply_comment_btn).performClick();
			waitFor(() -> app.getString(R.string.reply_fail).equals(ShadowToast.getTextOfLatestToast()));
			// A failed send must not finish the screen, which leaves the typed text in place to
			// send again.
			assertFalse(reply.isFinishing());
		} finally {
			ReplacementServer.start();
		}
		// The same screen, with its text kept, now sends and finishes with RESULT_OK.
		reply.findViewById(R.id.reply_comment_btn).performClick();
		waitFor(reply::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
		// Reads comment 2's replies through the detail service; the new text at index 0 shows it
		// was stored and listed first.
		CommentDetailServiceimpl replies = new CommentDetailServiceimpl(app);
		replies.getReqBodyCommentDetailBean().setComment_id(2);
		replies.updateData();
		assertEquals("我也觉得", replies.getReplyList().get(0).getComment());
	}

	@Test
	public void j22_aSinaAccountIsBoundThenLoggedOut() {
		// Tapping the Sina row must start the OAuth screen with type sina; that screen is not run,
		// and its result is delivered by hand below.
		WeiboBindActivity bind = Robolectric.buildActivity(WeiboBindActivity.class).setup().get();
		bind.findViewById(R.id.sina_bind_item).performClick();
		Intent oauth = shadowOf(bind).getNextStartedActivity();
		assertEquals(WeiboOauthActivity.class.getName(), oauth.getComponent().getClassName());
		assertEquals("sina", oauth.getStringExtra("type"));

		// what the sign-in screen keeps before it returns
		SinaWeiboHelper.saveToken(app, "tok", 3600, "5005", "新用户");
		// The token is saved before RESULT_OK is delivered, so the bind screen finds it when it
		// handles the result; the other way round, the account would not be there yet.
		shadowOf(bind).receiveResult(oauth, Activity.RESULT_OK, null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.weibo_bind_succ), ShadowToast.getTextOfLatestToast());
		// Constants.SINA_USER_INFO is filled from the saved token and marked used (1), and the row
		// label changes to the account's name.
		assertEquals(1, Constants.SINA_USER_INFO.getUsed());
		waitFor(() -> text(bind, R.id.sina_weibo_item_textview).equals("新用户"));

		// The logout control is found by the literal id 1, so the bind screen has to give it that
		// id.
		View logout = bind.findViewById(1);
		logout.performClick();
		// Logging out must clear the static user info, put back the row's default label and leave
		// no valid token stored.
		assertEquals(null, Constants.SINA_USER_INFO);
		assertEquals(app.getString(R.string.sina_weibo), text(bind, R.id.sina_weibo_item_textview));
		assertFalse(new SinaWeiboHelper(app).isAccessTokenValid());
	}
}
