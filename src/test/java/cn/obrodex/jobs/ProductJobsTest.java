/*
 * Checks the product tab: its sub-tabs, the category pages, the product detail with its pictures,
 * captions and sharing, the big picture screen, wallpapers, videos and the turning model views.
 * Most tests build one screen from an Intent carrying ids the server knows, wait for a LoadingView
 * to show its picture and tap it, then read the next started activity's class and extras. Screens
 * below the index need the catalogue first, which loadCatalogue fetches. WeChat sends are read
 * back from WXAPIFactory.SENT and weibo posts from ReplacementServer.weiboPosts.
 */
package cn.obrodex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;
import android.widget.ViewFlipper;

import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;

import cn.minevo.R;
import cn.norvevik.component.CategoryView;
import cn.norvevik.component.FlingGallery;
import cn.norvevik.component.LoadingView;
import cn.obrodex.ServerTestBase;
import cn.obrodex.dataaccess.bean.PartInfoBean;
import cn.obrodex.service.product.PrettyPicServiceimpl;
import cn.obrodex.ui.comment.CommentListActivity;
import cn.obrodex.ui.product.FullViewActivity;
import cn.obrodex.ui.product.FullViewDetailActivity;
import cn.obrodex.ui.product.PrettyPicActivity;
import cn.obrodex.ui.product.PrettyPicBigImgActivity;
import cn.obrodex.ui.product.PrettyPicLevel2Activity;
import cn.obrodex.ui.product.PrettyPicLevel2NoBottomActivity;
import cn.obrodex.ui.product.PrettyPicLevel3Activity;
import cn.obrodex.ui.product.PrettyPicSolidActivity;
import cn.obrodex.ui.product.ProductDetailActivity;
import cn.obrodex.ui.product.ProductDetailInfoActivity;
import cn.obrodex.ui.product.ProductIndexActivity;
import cn.obrodex.ui.product.VideoActivity;
import cn.obrodex.ui.product.VideoListActivity;
import cn.obrodex.ui.product.WallpaperActivity;
import cn.obrodex.stubserver.ReplacementServer;
import cn.obrodex.ui.share.ShareListActivity;
import cn.obrodex.ui.share.ShareToWeiboActivity;
import cn.obrodex.util.Constants;
import cn.obrodex.util.sinaweibo.SinaWeiboHelper;
import uk.co.jasonfry.android.tools.ui.SwipeView;

/** J27-J41: the product tab. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest extends ServerTestBase {

	/**
	 * The current tab's spec holds the intent it was given, which names the activity the tab
	 * shows.
	 */
	private static Intent currentTab(TabHost host) {
		return shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent();
	}

	/** waits for the picture of a LoadingView, then taps it */
	private static void tapLoaded(LoadingView lv) {
		// The LoadingView has one child once its picture is in place, and that child is what takes
		// the tap, so it must exist first.
		waitFor(() -> lv.getChildCount() == 1);
		lv.getChildAt(0).performClick();
	}

	@Test
	public void j27_fourSubTabs_aSinglePartShowsAPlainTitle() {
		ProductIndexActivity products = Robolectric.buildActivity(ProductIndexActivity.class).setup().get();
		// The first sub-tab is the pretty picture page; checking id 1 switches to the video list.
		assertEquals(PrettyPicActivity.class.getName(), currentTab(products.getTabHost()).getComponent().getClassName());
		((RadioGroup) products.findViewById(R.id.tab_RadioGroup)).check(1);
		assertEquals(VideoListActivity.class.getName(), currentTab(products.getTabHost()).getComponent().getClassName());

		// isSolid and PRODUCT_PART_LIST are shared statics, so setting the flag and keeping only
		// the first part changes the index built next.
		Constants.isSolid = 1;
		PartInfoBean solid = Constants.PRODUCT_PART_LIST.get(0);
		Constants.PRODUCT_PART_LIST = new ArrayList<>();
		Constants.PRODUCT_PART_LIST.add(solid);
		ProductIndexActivity one = Robolectric.buildActivity(ProductIndexActivity.class).setup().get();
		assertEquals(PrettyPicSolidActivity.class.getName(), currentTab(one.getTabHost()).getComponent().getClassName());
		// With one part there are no sub-tab buttons, and child 1 of the row is a plain title
		// instead.
		assertEquals("产品", ((TextView) ((ViewGroup) one.findViewById(R.id.radio_group_LinearLayout)).getChildAt(1)).getText().toString());
	}

	@Test
	public void j28_aCategoryWithSeveralSubsOpensTheListAndOneWithASingleSubTheGrid() {
		PrettyPicActivity pics = Robolectric.buildActivity(PrettyPicActivity.class).setup().get();
		SwipeView pages = (SwipeView) pics.findViewById(R.id.pretty_pic_index_swipe_view);
		// Two pages, one per top category, appear once the catalogue has loaded.
		waitFor(() -> pages.getPageCount() == 2);
		// The first category has several sub-categories and opens the level-2 list with pid 1.
		tapLoaded(find(pages.getChildContainer().getChildAt(0), LoadingView.class));
		Intent level2 = shadowOf(pics).getNextStartedActivity();
		assertEquals(PrettyPicLevel2Activity.class.getName(), level2.getComponent().getClassName());
		assertEquals(1, level2.getIntExtra("pid", 0));
		// The second has a single sub-category and opens the grid without the bottom bar, with pid
		// 2 and type 1.
		tapLoaded(find(pages.getChildContainer().getChildAt(1), LoadingView.class));
		Intent noBottom = shadowOf(pics).getNextStartedActivity();
		assertEquals(PrettyPicLevel2NoBottomActivity.class.getName(), noBottom.getComponent().getClassName());
		assertEquals(2, noBottom.getIntExtra("pid", 0));
		assertEquals(1, noBottom.getIntExtra("type", 0));
	}

	@Test
	public void j29_theFlingGalleryMovesOnAFlingAndOpensOnATap() {
		PrettyPicSolidActivity solid = Robolectric.buildActivity(PrettyPicSolidActivity.class).setup().get();
		View root = solid.findViewById(android.R.id.content);
		waitFor(() -> find(root, FlingGallery.class) != null);
		long t = SystemClock.uptimeMillis();
		// Four events from x 300 to 60, 80 pixels left every 10 ms, form a fast leftward fling
		// that moves the gallery on by one category.
		float[] xs = { 300, 220, 140, 60 };
		for (int i = 0; i < xs.length; i++) {
			solid.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, i == 0 ? MotionEvent.ACTION_DOWN
					: i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, xs[i], 100, 0));
		}
		// the first gallery found is a back one; the front one is drawn over their row
		View back = find(root, FlingGallery.class);
		// Two parents up from the back gallery is the row that holds both; its child 1 is the
		// front gallery.
		FlingGallery front = (FlingGallery) ((ViewGroup) back.getParent().getParent()).getChildAt(1);
		// The fling must not be counted as a single tap.
		assertTrue(!front.isSingleTap);
		t = SystemClock.uptimeMillis();
		// A down and an up at one point, 40 ms apart, make a tap, which must set isSingleTap on
		// the front gallery.
		solid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		solid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 10, 10, 0));
		assertTrue(front.isSingleTap);
		// the second category (香水, one sub-category) is in front after the fling
		find(front, LoadingView.class).getChildAt(0).performClick();
		Intent next = shadowOf(solid).getNextStartedActivity();
		assertEquals(PrettyPicLevel2NoBottomActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(2, next.getIntExtra("pid", 0));
	}

	private void loadCatalogue() throws Exception {
		// Runs the product service once, so the catalogue is fetched before the level-2, grid and
		// detail screens are built from it.
		new PrettyPicServiceimpl(app).updateData();
	}

	@Test
	public void j30_subCategoriesSwitchAtTheBottomAndAProductOpensItsDetail() throws Exception {
		loadCatalogue();
		PrettyPicLevel2Activity level2 = Robolectric.buildActivity(PrettyPicLevel2Activity.class,
				new Intent(app, PrettyPicLevel2Activity.class).putExtra("pid", 1)).setup().get();
		TextView title = (TextView) level2.findViewById(R.id.app_top_TextView);
		// The title and description show the first sub-category of pid 1.
		assertEquals("口红", title.getText().toString());
		assertEquals("丝绒口红", ((TextView) level2.findViewById(R.id.desc_textView)).getText().toString());
		// The first product's LoadingView has view id 1 inside the swipe layout.
		tapLoaded((LoadingView) level2.findViewById(R.id.swipeview_layout).findViewById(1));
		Intent detail = shadowOf(level2).getNextStartedActivity();
		assertEquals(ProductDetailActivity.class.getName(), detail.getComponent().getClassName());
		// The detail gets the product's id and name.
		assertEquals(101, detail.getIntExtra("productId", 0));
		assertEquals("丝绒口红", detail.getStringExtra("productName"));

		// The bottom CategoryView's LinearLayout holds one control per sub-category; tapping index
		// 1 switches the title to the second one.
		CategoryView bottom = find(level2.findViewById(R.id.pretty_pic_level_2_bottom_linearlayout), CategoryView.class);
		find(bottom, LinearLayout.class).getChildAt(1).performClick();
		assertEquals("眼影", title.getText().toString());
	}

	@Test
	public void j31_oneCategorysProductGrid() throws Exception {
		loadCatalogue();
		PrettyPicLevel2NoBottomActivity grid = Robolectric.buildActivity(PrettyPicLevel2NoBottomActivity.class,
				new Intent(app, PrettyPicLevel2NoBottomActivity.class).putExtra("pid", 2).putExtra("type", 1)).setup().get();
		// pid 2 with type 1 shows the grid for that category's single sub, titled with it.
		assertEquals("淡香水", ((TextView) grid.findViewById(R.id.app_top_TextView)).getText().toString());
		// The grid's first product is also found by view id 1; it opens product 107.
		tapLoaded((LoadingView) grid.findViewById(R.id.swipeview_layout).findViewById(1));
		Intent detail = shadowOf(grid).getNextStartedActivity();
		assertEquals(107, detail.getIntExtra("productId", 0));
	}

	private ProductDetailActivity detail() throws Exception {
		loadCatalogue();
		// The desc extra is HTML; its text, with the tags stripped, feeds both the WeChat
		// description and the info page.
		Intent intent = new Intent(app, ProductDetailActivity.class).putExtra("productId", 101)
				.putExtra("productName", "丝绒口红").putExtra("url", "http://127.0.0.1:18080/page/product101")
				.putExtra("desc", "<p>丝绒质地，持久显色</p>");
		return Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
	}

	@Test
	public void j32_thePicturesWithCaptionsANumberToDialAndTheButtons() throws Exception {
		ProductDetailActivity detail = detail();
		// The page label counts pictures: the first of two.
		assertEquals("1/2", ((TextView) detail.findViewById(R.id.app_top_page_TextView)).getText().toString());
		SwipeView pages = (SwipeView) detail.findViewById(R.id.product_detail_swipe_view);
		TextView caption = (TextView) pages.getChildContainer().getChildAt(0).findViewById(R.id.product_detail_desc);
		// The first caption's phone number becomes a tel: link span, read back from the spans of
		// its Spanned text.
		URLSpan[] tel = ((Spanned) caption.getText()).getSpans(0, caption.getText().length(), URLSpan.class);
		assertEquals("tel:4008001234", tel[0].getURL());
		// a caption with a single '#' is plain text
		TextView second = (TextView) pages.getChildContainer().getChildAt(1).findViewById(R.id.product_detail_desc);
		// The second caption's text keeps its ending as written.
		assertTrue(second.getText().toString().endsWith("最热卖"));

		// Tapping the first picture opens the big picture screen with that picture's address.
		tapLoaded(find(pages.getChildContainer().getChildAt(0), LoadingView.class));
		Intent big = shadowOf(detail).getNextStartedActivity();
		assertEquals(PrettyPicBigImgActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/img/p101a.png", big.getStringExtra("picUrl"));
		// Comments open with module type 1 and the product id as the module id.
		detail.findViewById(R.id.comment_ll).performClick();
		Intent comments = shadowOf(detail).getNextStartedActivity();
		assertEquals(CommentListActivity.class.getName(), comments.getComponent().getClassName());
		assertEquals(1, comments.getIntExtra("moduleTypeId", 0));
		assertEquals(101, comments.getIntExtra("moduleId", 0));
		// The share button passes a local picture path.
		detail.findViewById(R.id.share_ll).performClick();
		Intent share = shadowOf(detail).getNextStartedActivity();
		assertEquals(ShareListActivity.class.getName(), share.getComponent().getClassName());
		assertNotNull(share.getStringExtra("picPath"));
	}

	@Test
	public void j33_theHtmlDescriptionIsShown() throws Exception {
		ProductDetailActivity detail = detail();
		detail.findViewById(R.id.detail_ll).performClick();
		Intent info = shadowOf(detail).getNextStartedActivity();
		assertEquals(ProductDetailInfoActivity.class.getName(), info.getComponent().getClassName());
		ProductDetailInfoActivity page = Robolectric.buildActivity(ProductDetailInfoActivity.class, info).setup().get();
		assertEquals("丝绒口红", ((TextView) page.findViewById(R.id.app_top_TextView)).getText().toString());
		assertTrue(shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadDataWithBaseURL().data.contains("丝绒质地"));
	}

	private void installWeChat() {
		// Registering a package under WeChat's package name makes WeChat look installed, so the
		// app offers the send.
		PackageInfo weChat = new PackageInfo();
		weChat.packageName = "com.tencent.mm";
		shadowOf(app.getPackageManager()).installPackage(weChat);
	}

	@Test
	public void j34_theProductPageGoesToWeChatAndItsPictureToAWeibo() throws Exception {
		installWeChat();
		ProductDetailActivity detail = detail();
		// SENT is shared static state, so it is cleared before the send is read at index 0.
		WXAPIFactory.SENT.clear();
		detail.findViewById(R.id.wx_ll).performClick();
		// Choosing item 0 in the dialog sends the product page.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		assertEquals("丝绒口红", req.message.title);
		// The description is the desc HTML with its tags stripped.
		assertEquals("丝绒质地，持久显色", req.message.description);

		// the share button hands on the shown picture, and a weibo post carries it
		SwipeView pages = (SwipeView) detail.findViewById(R.id.product_detail_swipe_view);
		LoadingView shown = find(pages.getChildContainer().getChildAt(0), LoadingView.class);
		// The share only has a picture to pass once the first page's picture is shown.
		waitFor(() -> shown.getChildCount() == 1);
		// Clearing started activities makes sure the next one read is the share list.
		shadowOf(detail).clearNextStartedActivities();
		detail.findViewById(R.id.share_ll).performClick();
		String picPath = shadowOf(detail).getNextStartedActivity().getStringExtra("picPath");
		// The path names a file that has been written.
		assertTrue(new File(picPath).isFile());
		// A token issued by the server for 3600 seconds and saved for the Sina account lets the
		// post through.
		SinaWeiboHelper.saveToken(app, ReplacementServer.issueToken("小美", 3600), 3600, "1001", "小美");
		ShareToWeiboActivity post = Robolectric.buildActivity(ShareToWeiboActivity.class, new Intent(app,
				ShareToWeiboActivity.class).putExtra("type", "sina").putExtra("content", "丝绒口红").putExtra("picUrl", picPath))
				.setup().get();
		// onSendClick is called directly with a null view, as the click handler.
		post.onSendClick(null);
		waitFor(post::isFinishing);
		// The server's first stored post carries a non-empty pic field.
		assertTrue(ReplacementServer.weiboPosts.get(0).getString("pic").length() > 0);
	}

	/**
	 * fromWallpaper sets both extras: pretty-pic mode without the bottom bar, or wallpaper mode
	 * with it; the wait needs the image view tagged ok once the picture loads.
	 */
	private PrettyPicBigImgActivity bigPicture(boolean fromWallpaper) {
		Intent intent = new Intent(app, PrettyPicBigImgActivity.class).putExtra("url", "http://127.0.0.1:18080/page/product101")
				.putExtra("picUrl", "http://127.0.0.1:18080/img/p101a.png").putExtra("title", "丝绒口红")
				.putExtra("isPrettyPic", !fromWallpaper).putExtra("showBottom", fromWallpaper);
		PrettyPicBigImgActivity big = Robolectric.buildActivity(PrettyPicBigImgActivity.class, intent).setup().get();
		ImageView picture = (ImageView) big.findViewById(R.id.product_pic_item_ImageView);
		waitFor(() -> "ok".equals(picture.getTag()));
		return big;
	}

	@Test
	public void j35_theBigPictureIsSavedToTheGallery() {
		PrettyPicBigImgActivity big = bigPicture(false);
		// In pretty-pic mode the bottom bar is gone.
		assertEquals(View.GONE, big.findViewById(R.id.pretty_pic_big_img_bottom_layout).getVisibility());
		big.findViewById(R.id.top_download_Button).performClick();
		// The save toast is shown right after the tap.
		assertEquals(app.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

		// left and shown again, the screen takes pushes once; destroyed, it takes none, nor the exit
		Intent push = new Intent(PrettyPicBigImgActivity.class.getName());
		Intent exit = new Intent("cn.app.exit.broadcast");
		// The exit receivers are counted first, so the check after destroy compares with this
		// baseline instead of a fixed number.
		int exitReceivers = shadowOf(app).getReceiversForIntent(exit).size();
		ActivityController<PrettyPicBigImgActivity> again = Robolectric.buildActivity(PrettyPicBigImgActivity.class,
				big.getIntent()).setup().pause().stop().restart().resume();
		// The second screen, resumed after pause and stop, holds one push receiver alongside
		// big's, two in all; a second registration on resume would make three.
		assertEquals(2, shadowOf(app).getReceiversForIntent(push).size());
		// Destroying it removes its receiver, which leaves big's one, and brings the exit
		// receivers back to the baseline.
		again.pause().stop().destroy();
		assertEquals(1, shadowOf(app).getReceiversForIntent(push).size());
		assertEquals(exitReceivers, shadowOf(app).getReceiversForIntent(exit).size());
	}

	@Test
	public void j36_theBigPictureIsSharedAndSentToWeChat() {
		installWeChat();
		PrettyPicBigImgActivity big = bigPicture(true);
		big.findViewById(R.id.share_ll).performClick();
		Intent share = shadowOf(big).getNextStartedActivity();
		assertEquals(ShareListActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("丝绒口红", share.getStringExtra("title"));
		WXAPIFactory.SENT.clear();
		big.findViewById(R.id.wx_ll).performClick();
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
		SendMessageToWX.Req req = (SendMessageToWX.Req) WXAPIFactory.SENT.get(0);
		// WeChat gets the picture's address as an image object.
		assertEquals("http://127.0.0.1:18080/img/p101a.png", ((WXImageObject) req.message.mediaObject).imageUrl);
		// the picture on screen still draws
		ImageView picture = (ImageView) big.findViewById(R.id.product_pic_item_ImageView);
		// Drawing to an offscreen 480 by 480 canvas checks that the shown picture can still be
		// drawn after the send.
		picture.draw(new Canvas(Bitmap.createBitmap(480, 480, Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void j37_wallpapersInPagesOfNineAndOneOpensBig() {
		WallpaperActivity wallpapers = Robolectric.buildActivity(WallpaperActivity.class).setup().get();
		SwipeView pages = (SwipeView) wallpapers.findViewById(R.id.wallpaper_swipe_view);
		// Wallpapers come in pages of nine, and the server's set fills two pages.
		waitFor(() -> pages.getPageCount() == 2);
		// The first tile on page 0 is looked up by the literal id 11.
		tapLoaded((LoadingView) pages.getChildContainer().getChildAt(0).findViewById(11));
		Intent big = shadowOf(wallpapers).getNextStartedActivity();
		assertEquals(PrettyPicBigImgActivity.class.getName(), big.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/img/w1.png", big.getStringExtra("picUrl"));
		// Wallpapers open big with the bottom bar shown.
		assertTrue(big.getBooleanExtra("showBottom", false));
	}

	@Test
	public void j38_theVideosAreListedAndOnePlaysFromTheSdCard() {
		// The screen joins this folder to SDCARD_PATH, as the file path checked below shows.
		Constants.PATH_VIDEO = "/Minevo/video/";
		VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().get();
		ListView list = find(videos.findViewById(android.R.id.content), ListView.class);
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		list.performItemClick(row, 0, 0);
		Intent play = shadowOf(videos).getNextStartedActivity();
		// The type extra is 2 for this row; the default 1 given to getByteExtra would show if it
		// were missing.
		assertEquals((byte) 2, play.getByteExtra("type", (byte) 1));
		VideoActivity video = Robolectric.buildActivity(VideoActivity.class, play).setup().get();
		String file = Constants.SDCARD_PATH + "/Minevo/video/video1.mp4";
		// The video is on the SD card path, and the VideoView is given that path.
		assertTrue(new File(file).isFile());
		assertEquals(file, shadowOf((VideoView) video.findViewById(R.id.videoView)).getVideoURIString());
	}

	@Test
	public void j39_twoModelsShowAsAPagerAndATapOpensTheTurningView() {
		FullViewActivity models = Robolectric.buildActivity(FullViewActivity.class).setup().get();
		long t = SystemClock.uptimeMillis();
		// onTouchEvent returns false for a bare down on the screen.
		assertTrue(!models.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0)));
		SwipeView pages = find(models.findViewById(R.id.full_view_LinearLayout), SwipeView.class);
		assertEquals(2, pages.getPageCount());
		// Tapping the image on page 1 opens the turning view with that model's image name and six
		// frames.
		find(pages.getChildContainer().getChildAt(1), ImageView.class).performClick();
		Intent detail = shadowOf(models).getNextStartedActivity();
		assertEquals(FullViewDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("bag", detail.getStringExtra("imgName"));
		assertEquals(6, detail.getIntExtra("imgCount", 0));
	}

	@Test
	public void j40_aDragTurnsTheModelFrameByFrame() {
		Intent intent = new Intent(app, FullViewDetailActivity.class).putExtra("imgName", "car").putExtra("imgCount", 6)
				.putExtra("extName", ".png");
		FullViewDetailActivity turn = Robolectric.buildActivity(FullViewDetailActivity.class, intent).setup().get();
		ViewFlipper flipper = (ViewFlipper) turn.findViewById(R.id.full_view_flipper);
		// The bitmap is captured before the drag and compared by reference after it.
		Bitmap before = ((BitmapDrawable) ((ImageView) flipper.getChildAt(0)).getDrawable()).getBitmap();
		long t = SystemClock.uptimeMillis();
		// A rightward drag of 150 pixels in two moves must put a different bitmap in the flipper's
		// first image.
		turn.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		turn.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 60, 100, 0));
		turn.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 160, 100, 0));
		turn.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 160, 100, 0));
		assertTrue(before != ((BitmapDrawable) ((ImageView) flipper.getChildAt(0)).getDrawable()).getBitmap());
	}

	@Test
	public void j41_aProductsPicturesPageByPageAndOneOpensBig() throws Exception {
		loadCatalogue();
		Intent intent = new Intent(app, PrettyPicLevel3Activity.class).putExtra("productId", 107)
				.putExtra("productName", "花香淡香水").putExtra("url", "http://127.0.0.1:18080/page/product107");
		PrettyPicLevel3Activity pics = Robolectric.buildActivity(PrettyPicLevel3Activity.class, intent).setup().get();
		// The title carries the product name with (1/2) for the first of two pictures.
		assertEquals("花香淡香水(1/2)", ((TextView) pics.findViewById(R.id.app_top_TextView)).getText().toString());
		SwipeView pages = (SwipeView) pics.findViewById(R.id.pretty_pic_level_3_swipe_view);
		// Tapping the first picture opens it big with its own address.
		tapLoaded(find(pages.getChildContainer().getChildAt(0), LoadingView.class));
		Intent big = shadowOf(pics).getNextStartedActivity();
		assertEquals("http://127.0.0.1:18080/img/p107a.png", big.getStringExtra("picUrl"));
	}
}
