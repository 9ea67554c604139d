/*
 * Drives the share screens through Robolectric against the stub server of ServerTestBase. The
 * share list's rows must launch an SMS intent, the QR screen or the weibo composer, with text
 * built from the intent extras. The composer posts or refuses depending on the stored token, and
 * the QR screen's drawn code is decoded back to its link. The Tencent web sign-in must store its
 * token and report back to the bind screen. Tokens are saved through SinaWeiboHelper or Util
 * before the activity that reads them is built.
 */
package cn.obrodex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.tencent.weibo.sdk.android.api.util.Util;

import cn.minevo.R;
import cn.obrodex.ServerTestBase;
import cn.obrodex.stubserver.ReplacementServer;
import cn.obrodex.ui.more.WeiboBindActivity;
import cn.obrodex.ui.more.WeiboOauthActivity;
import cn.obrodex.ui.share.CQRcodeShareActivity;
import cn.obrodex.ui.share.ShareListActivity;
import cn.obrodex.ui.share.ShareToWeiboActivity;
import cn.obrodex.util.Constants;
import cn.obrodex.util.sinaweibo.SinaWeiboHelper;

/** J42-J45: sharing, the QR code, the Tencent sign-in. */
@RunWith(RobolectricTestRunner.class)
public class ShareJobsTest extends ServerTestBase {

	/**
	 * Builds a fully set-up share list whose extras supply the title, the link used as share
	 * content and the picture path; j42 builds it again after saving a token, so that later
	 * instance is created with the token in place.
	 */
	private ShareListActivity shareList() {
		Intent intent = new Intent(app, ShareListActivity.class).putExtra("title", "丝绒口红")
				.putExtra("content", "http://127.0.0.1:18080/page/product101").putExtra("picPath", "/tmp/p.png");
		return Robolectric.buildActivity(ShareListActivity.class, intent).setup().get();
	}

	/**
	 * Clicks a row as the list would, passing a freshly made row view with its position and id, so
	 * the click listener gets a real view rather than null.
	 */
	private static void tapRow(ShareListActivity share, int row) {
		ListView list = (ListView) share.findViewById(R.id.share_listview);
		list.performItemClick(list.getAdapter().getView(row, null, list), row, 0);
	}

	@Test
	public void j42_theRowsShareBySmsByQrCodeAndByWeibo() {
		ShareListActivity share = shareList();
		ListView rows = (ListView) share.findViewById(R.id.share_listview);
		// Hands row 0's view to getView for row 4 as a recycled view; its tag must match a freshly
		// made row 4, so the adapter rebinds a reused view instead of keeping row 0's tag.
		View recycled = rows.getAdapter().getView(4, rows.getAdapter().getView(0, null, rows), rows);
		assertEquals(recycled.getTag(), rows.getAdapter().getView(4, null, rows).getTag());
		tapRow(share, 0);
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The SMS body is the fixed share prefix followed by the link only; the title is left out,
		// unlike the weibo text below.
		assertEquals("来自Minevo的分享： http://127.0.0.1:18080/page/product101", sms.getStringExtra("sms_body"));

		share = shareList();
		tapRow(share, 4);
		Intent qr = shadowOf(share).getNextStartedActivity();
		assertEquals(CQRcodeShareActivity.class.getName(), qr.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/page/product101", qr.getStringExtra("url"));

		// A Sina token is saved before the list is rebuilt, and row 2 then opens the composer with
		// type sina.
		SinaWeiboHelper.saveToken(app, "tok", 3600, "1001", "小美");
		share = shareList();
		tapRow(share, 2);
		Intent weibo = shadowOf(share).getNextStartedActivity();
		assertEquals(ShareToWeiboActivity.class.getName(), weibo.getComponent().getClassName());
		assertEquals("sina", weibo.getStringExtra("type"));
		// The weibo text puts the title in square brackets between the prefix and the link, and
		// the picture path is passed on as picUrl.
		assertEquals("来自Minevo的分享： [丝绒口红] http://127.0.0.1:18080/page/product101", weibo.getStringExtra("content"));
		assertEquals("/tmp/p.png", weibo.getStringExtra("picUrl"));
	}

	private ShareToWeiboActivity compose(String text) {
		return Robolectric.buildActivity(ShareToWeiboActivity.class,
				new Intent(app, ShareToWeiboActivity.class).putExtra("type", "sina").putExtra("content", text)).setup().get();
	}

	@Test
	public void j43_theWeiboIsPosted_anExpiredTokenIsRefused() throws Exception {
		// The saved expiry is 3600 while the token is issued with -10; the send must still fail
		// with a toast that begins with the submit_fail text.
		SinaWeiboHelper.saveToken(app, ReplacementServer.issueToken("小美", -10), 3600, "1001", "小美");
		ShareToWeiboActivity refused = compose("好物分享");
		refused.onSendClick(null);
		// The result arrives asynchronously, so waitFor polls until a toast exists before it is
		// checked.
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.submit_fail)));

		// the Tencent weibo's expired token is told to the screen as well
		Util.saveSharePersistent(app, "ACCESS_TOKEN", ReplacementServer.issueToken("阿腾", -10));
		ShareToWeiboActivity tencent = Robolectric.buildActivity(ShareToWeiboActivity.class,
				new Intent(app, ShareToWeiboActivity.class).putExtra("type", "tencent").putExtra("content", "好物分享")).setup().get();
		// Toasts are cleared so the count below holds only this send's; the Tencent path shows
		// two, and the later one must begin with the failure text.
		ShadowToast.reset();
		tencent.onSendClick(null);
		waitFor(() -> ShadowToast.shownToastCount() == 2);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith(app.getString(R.string.submit_fail)));

		// A token issued with 3600 is accepted: the composer finishes itself, shows submit_succ,
		// and the stub server records the post's content as typed.
		SinaWeiboHelper.saveToken(app, ReplacementServer.issueToken("小美", 3600), 3600, "1001", "小美");
		ShareToWeiboActivity post = compose("好物分享");
		post.onSendClick(null);
		waitFor(post::isFinishing);
		assertEquals(app.getString(R.string.submit_succ), ShadowToast.getTextOfLatestToast());
		assertEquals("好物分享", ReplacementServer.weiboPosts.get(0).getString("content"));
	}

	@Test
	public void j44_theQrScreenShowsTheLinkAndItsShortenedTitleAndDrawsItsCode() throws Exception {
		CQRcodeShareActivity qr = Robolectric.buildActivity(CQRcodeShareActivity.class,
				new Intent(app, CQRcodeShareActivity.class).putExtra("url", "http://127.0.0.1:18080/page/product101")
						.putExtra("title", "丝绒口红限量礼盒装新年特别版本")).setup().get();
		// The 15-character title is cut to its first 11 characters plus three dots, while the link
		// is shown whole.
		assertEquals("丝绒口红限量礼盒装新年...", ((TextView) qr.findViewById(R.id.title)).getText().toString());
		assertEquals("http://127.0.0.1:18080/page/product101", ((TextView) qr.findViewById(R.id.url)).getText().toString());
		// a display's surface: its canvas draws into a bitmap
		final Bitmap screen = Bitmap.createBitmap(320, 320, Bitmap.Config.ARGB_8888);
		// The replacement holder's lockCanvas returns a canvas over the 320 by 320 bitmap, so
		// whatever the activity draws ends up in pixels the test can read.
		SurfaceHolder display = new ShadowSurfaceView.FakeSurfaceHolder() {
			@Override
			public Canvas lockCanvas() {
				return new Canvas(screen);
			}
		};
		// Must be set before the callbacks fire, because the activity draws through mSurfaceHolder
		// and would otherwise not draw into the bitmap.
		ReflectionHelpers.setField(qr, "mSurfaceHolder", display);
		SurfaceView surface = (SurfaceView) qr.findViewById(R.id.mSurfaceView);
		// Fires surfaceCreated on every callback the activity registered on the view's holder,
		// passing the replacement so drawing starts as if the surface had appeared.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(display);
		}
		int[] pixels = new int[320 * 320];
		screen.getPixels(pixels, 0, 320, 0, 0, 320, 320);
		// Decodes the 320 by 320 ARGB pixels (102400 ints) with ZXing; decode throws if no
		// readable code was drawn, and the text must equal the url extra.
		Result code = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(320, 320, pixels))));
		assertEquals("http://127.0.0.1:18080/page/product101", code.getText());
		// The top return button finishes the screen.
		qr.findViewById(R.id.top_return_Button).performClick();
		assertTrue(qr.isFinishing());
	}

	@Test
	public void j45_theTencentWebSignInKeepsTheTokenAndBindsTheMember() throws Exception {
		WeiboBindActivity bind = Robolectric.buildActivity(WeiboBindActivity.class).setup().get();
		bind.findViewById(R.id.tencent_bind_item).performClick();
		Intent signIn = shadowOf(bind).getNextStartedActivity();
		assertEquals(WeiboOauthActivity.class.getName(), signIn.getComponent().getClassName());
		assertEquals("tencent", signIn.getStringExtra("type"));

		WeiboOauthActivity oauth = Robolectric.buildActivity(WeiboOauthActivity.class, signIn).setup().get();
		WebView web = (WebView) oauth.findViewById(R.id.oauth_webview);
		assertEquals(Constants.APP_URL + "oauth/authorize?type=tencent", shadowOf(web).getLastLoadedUrl());
		// the page's form, as the browser would send it
		HttpURLConnection c = (HttpURLConnection) new URL(Constants.APP_URL + "oauth/authorize").openConnection();
		c.setInstanceFollowRedirects(false);
		c.setDoOutput(true);
		try (OutputStream out = c.getOutputStream()) {
			out.write("type=tencent&name=%E9%98%BF%E8%85%BE".getBytes("UTF-8"));
		}
		assertEquals(302, c.getResponseCode());
		// Passing the redirect target to the page's client mimics the web view following it; the
		// client must consume the URL, end with RESULT_OK and store the name and access token.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, c.getHeaderField("Location")));
		assertEquals(Activity.RESULT_OK, shadowOf(oauth).getResultCode());
		assertEquals("阿腾", Util.getSharePersistent(app, "NAME"));
		assertNotNull(Util.getSharePersistent(app, "ACCESS_TOKEN"));

		// Returning the sign-in result makes the bind screen bind the member: a success toast,
		// TENCENT_USER_INFO typed 2, and the Tencent row showing the name once it loads.
		shadowOf(bind).receiveResult(signIn, Activity.RESULT_OK, null);
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals(app.getString(R.string.weibo_bind_succ), ShadowToast.getTextOfLatestToast());
		assertEquals(2, Constants.TENCENT_USER_INFO.getWeiboType());
		waitFor(() -> ((TextView) bind.findViewById(R.id.tencent_weibo_item_textview)).getText().toString().equals("阿腾"));
	}
}
