package cn.obrodex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import cn.minevo.R;
import cn.obrodex.ServerTestBase;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.ui.comment.CommentListActivity;
import cn.obrodex.ui.share.ShareListActivity;

/** J15-J17: the in-app browser. */
@RunWith(RobolectricTestRunner.class)
public class BrowserJobsTest extends ServerTestBase {

	private BrowserActivity open(boolean fromHot) {
		Intent intent = new Intent(app, BrowserActivity.class).putExtra("url", "127.0.0.1:18080/page/hot1");
		if (fromHot) {
			intent.putExtra("showComment", true).putExtra("moduleTypeId", 2).putExtra("moduleId", 1)
					.putExtra("moduleTitle", "春季新品发布").putExtra("desc", "全新系列").putExtra("image", new byte[] { 1, 2 });
		}
		return Robolectric.buildActivity(BrowserActivity.class, intent).setup().get();
	}

	@Test
	public void j15_thePageLoadsWithItsSchemeAndTheCommentsButtonOnlyWhenAsked() {
		BrowserActivity plain = open(false);
		assertEquals("http://127.0.0.1:18080/page/hot1", shadowOf((WebView) plain.findViewById(R.id.webview)).getLastLoadedUrl());
		// Without showComment, the comment layout is not in the view tree at all.
		assertNull(plain.findViewById(R.id.comment_layout));

		BrowserActivity hot = open(true);
		hot.findViewById(R.id.comment_layout).performClick();
		Intent comments = shadowOf(hot).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(2, comments.getIntExtra("moduleTypeId", 0));
		assertEquals(1, comments.getIntExtra("moduleId", 0));
		hot.findViewById(R.id.brwoser_top_back_button).performClick();
		assertTrue(hot.isFinishing());
		// Back ends the browser with RESULT_OK.
		assertEquals(Activity.RESULT_OK, shadowOf(hot).getResultCode());
	}

	@Test
	public void j16_shareOpensTheShareListWithThePage() {
		BrowserActivity browser = open(true);
		browser.findViewById(R.id.share_ll).performClick();
		Intent share = shadowOf(browser).getNextStartedActivity();
		assertEquals(ShareListActivity.class.getName(), share.getComponent().getClassName());
		// The shared content is the full url, scheme included, not the url that was passed in.
		assertEquals("http://127.0.0.1:18080/page/hot1", share.getStringExtra("content"));
		assertEquals("春季新品发布", share.getStringExtra("title"));
	}

	@Test
	public void j17_thePageGoesToWeChat() {
		BrowserActivity browser = open(true);
		// Cleared first so that index 0 is the request from this click.
		WXAPIFactory.SENT.clear();
		browser.findViewById(R.id.wx_ll).performClick();
		// The WeChat button opens a list dialog; item 0 is chosen.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		// Lets any work posted by the click run before the request is read.
		shadowOf(Looper.getMainLooper()).idle();
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals("春季新品发布", req.message.title);
		assertEquals("全新系列", req.message.description);
		// Only the prefix is checked, so anything appended after the page url still passes.
		assertTrue(((WXWebpageObject) req.message.mediaObject).webpageUrl.startsWith("http://127.0.0.1:18080/page/hot1"));
		// WeChat is not on this device: the install offer shows as well
		assertEquals(app.getString(R.string.has_not_install_wx),
				shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).getMessage().toString());
	}
}
