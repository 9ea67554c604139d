/*
 * Shows a web address from the launching Intent in an embedded WebView and adds back, forward and
 * refresh controls, plus sharing, a comment list and WeChat sharing. onCreate reads the extras,
 * adds a scheme to the address if it has none, starts the load and wires every button to the one
 * click listener. AppWebViewClient keeps link navigation inside the WebView, shows a loading
 * overlay from page start to page finish, and then updates the title and history arrows. The
 * WeChat choice calls sendByResp or goWeixinShare, depending on the shared flag
 * Constants.isFromWX. Both methods use the static Constants.api handle, which is created on first
 * use.
 */
package cn.obrodex.ui.browser;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obrodex.BaseActivity;
import cn.obrodex.common.util.FileLog;
import cn.obrodex.ui.comment.CommentListActivity;
import cn.obrodex.ui.share.ShareListActivity;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.Constants;
import cn.norvevik.component.LoadingUI;
import cn.norvevik.component.MMAlert;
import cn.minevo.Manifest;
import cn.minevo.R;

import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

public class BrowserActivity extends BaseActivity {

	private WebView webview;
	private String url;
	private ImageView backBtn;
	private LinearLayout bottomLayout;
	private RelativeLayout webviewLayout, browserLayout;
	private RelativeLayout.LayoutParams pbLP;
	private LoadingUI loadingUI;
	private LinearLayout refreshButton, shareButton, weixinButton,
			commentBtnLayout;
	private ImageView previousButton, nextButton;
	/**
	 * Scheme added to addresses that have no "://" separator.
	 */
	private final String urlPre = "http://";
	private TextView titleTextView, commentCountTextView;
	/**
	 * Read from the Intent extras. Each defaults to 0 when the extra is absent; moduleId and
	 * moduleTypeId are passed on to the comment list.
	 */
	private int moduleId, moduleTypeId, commentCount;
	private String moduleTitle;
	/**
	 * Thumbnail bytes from the "image" extra. A WeChat message gets them only when they are
	 * present and non-empty.
	 */
	private byte[] imageByteArray;
	private String desc;
	/**
	 * Index of the first item in the WeChat alert list; that item is the only one handled.
	 */
	private static final int MMAlertSelect1 = 0;
	public ExitAllBroadCast exitAllBroadCast;
	private ImageView commentButton;
	/**
	 * Broadcast action sent by sendByResp after it answers WeChat.
	 */
	protected String action = "cn.app.exit.broadcast";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aty = this;
		exitAllBroadCast = new ExitAllBroadCast();
		try {
			setContentView(R.layout.browser);
			browserLayout = (RelativeLayout) findViewById(R.id.browser_layout);
			bottomLayout = (LinearLayout) findViewById(R.id.browser_bottom_layout);
			LinearLayout wxButton = (LinearLayout) findViewById(R.id.wx_ll);
			// The button stays wired below even when hidden, so the flag only controls whether it
			// can be seen.
			if (Constants.weixin == 0) {
				wxButton.setVisibility(View.GONE);
			}
			wxButton.setOnClickListener(onClickListener);
			Intent intent = getIntent();
			moduleId = intent.getIntExtra("moduleId", 0);
			moduleTypeId = intent.getIntExtra("moduleTypeId", 0);
			moduleTitle = intent.getStringExtra("moduleTitle");
			commentCount = intent.getIntExtra("count", 0);
			imageByteArray = intent.getByteArrayExtra("image");
			desc = intent.getStringExtra("desc");
			titleTextView = (TextView) findViewById(R.id.webview_title_TextView);
			webview = (WebView) findViewById(R.id.webview);
			webview.getSettings().setJavaScriptEnabled(true);
			webview.getSettings().setBuiltInZoomControls(true);
			webview.getSettings().setSupportZoom(true);
			// 50 means 50 percent, and the wide viewport below lets desktop-width pages fit the
			// screen.
			webview.setInitialScale(50);
			webview.getSettings().setUseWideViewPort(true);
			url = intent.getStringExtra("url").trim();
			// Prepend a scheme when the address has none
			if (url != null && !url.equals("") && url.indexOf("://") == -1) {
				url = urlPre + url;
			}
			moduleTitle = intent.getStringExtra("moduleTitle");
			// The client is attached right after loadUrl, on the same main-thread pass, so it is
			// in place for that first load's callbacks.
			webview.loadUrl(url);
			webview.setWebViewClient(new AppWebViewClient());
			backBtn = (ImageView) findViewById(R.id.brwoser_top_back_button);
			previousButton = (ImageView) findViewById(R.id.browser_previous_button);
			nextButton = (ImageView) findViewById(R.id.browser_next_button);
			backBtn.setOnClickListener(onClickListener);
			previousButton.setOnClickListener(onClickListener);
			nextButton.setOnClickListener(onClickListener);
			boolean showBottom = intent.getBooleanExtra("showBottom", true);
			if (!showBottom) {
				// removeViewInLayout drops the bar without asking for a new layout, which is fine
				// before the first layout pass. The refresh, share and comment fields then stay
				// null.
				browserLayout.removeViewInLayout(bottomLayout);
			} else {
				refreshButton = (LinearLayout) findViewById(R.id.refresh_ll);
				shareButton = (LinearLayout) findViewById(R.id.share_ll);
				weixinButton = (LinearLayout) findViewById(R.id.wx_ll);
				refreshButton.setOnClickListener(onClickListener);
				shareButton.setOnClickListener(onClickListener);
				weixinButton.setOnClickListener(onClickListener);
				commentBtnLayout = (LinearLayout) findViewById(R.id.comment_layout);
				boolean showComment = intent.getBooleanExtra("showComment",
						false);
				if (!showComment) {
					// With showComment false, which is the default, the comment entry is removed
					// from the bottom bar and never gets a listener.
					bottomLayout.removeViewInLayout(commentBtnLayout);
				} else {
					commentBtnLayout.setOnClickListener(onClickListener);
				}
			}
			// The overlay and its centred layout parameters are built only here, after the load
			// has started. onPageStarted depends on both, and its try block catches any failure.
			initData();
		} catch (Exception e) {
			Log.e("webapp", e.getMessage());
		}
	}

	private void initData() {
		try {
			webviewLayout = (RelativeLayout) findViewById(R.id.webview_relativelayout);
			loadingUI = new LoadingUI(this,
					getResources().getString(R.string.loading_tip));
			pbLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);

		} catch (Exception e) {
			Log.e("webapp", e.getMessage());
		}
	}

	/**
	 * Handles WebView navigation events: it keeps links in this view and manages the loading
	 * overlay, title and arrow icons.
	 */
	private class AppWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try {
				view.loadUrl(url);
			} catch (Exception e) {
				Log.e("webapp", e.getMessage());
			}
			// Returning true after loading the address ourselves keeps every link click inside
			// this WebView instead of handing it to another app.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			if (view.getTitle() != null && view.getTitle().length() > 0) {
				// Titles of 8 or more characters are cut to the first 5 plus "...", so "Daily
				// Sports News" shows as "Daily...". A 7-character title such as "Weather" is shown
				// whole.
				if (view.getTitle().length() >= 8) {
					titleTextView.setText(view.getTitle().substring(0, 5)
							+ "...");
				} else {
					titleTextView.setText(view.getTitle());
				}
			}
			// The history can change with each finished load, so the arrow icons are refreshed
			// here.
			setButtonImg();
			webviewLayout.removeView(loadingUI);
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try {
				super.onPageStarted(view, url, favicon);
				// The overlay is removed first because a view that already has a parent cannot be
				// added again. When several pages start before any finishes, this keeps exactly
				// one overlay on screen.
				webviewLayout.removeView(loadingUI);
				webviewLayout.addView(loadingUI, pbLP);
			} catch (Exception e) {
				Log.e("webapp", e.getMessage());
			}
		}

	}

	/**
	 * Picks the "_can" icon for each arrow when the WebView has history in that direction, and the
	 * plain icon when it does not.
	 */
	private void setButtonImg() {
		if (webview.canGoBack()) {
			previousButton.setImageResource(R.drawable.previous_icon_can);
		} else {
			previousButton.setImageResource(R.drawable.previous_icon);
		}
		if (webview.canGoForward()) {
			nextButton.setImageResource(R.drawable.next_icon_can);
		} else {
			nextButton.setImageResource(R.drawable.next_icon);
		}
	}

	/**
	 * One listener for every button, chosen by view id. Taps on the back arrows when there is no
	 * history are passed to the WebView anyway, which does nothing.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.brwoser_top_back_button:
				// No result data is returned; the caller only gets RESULT_OK.
				setResult(Activity.RESULT_OK, null);
				finish();
				break;
			case R.id.browser_previous_button:
				webview.goBack();
				break;
			case R.id.browser_next_button:
				webview.goForward();
				break;
			case R.id.share_ll:
				try {
					Intent intentShare = new Intent(BrowserActivity.this,
							ShareListActivity.class);
					// The page address is shared as the content, with the module title from the
					// Intent extras.
					intentShare.putExtra("content", url);
					intentShare.putExtra("title", moduleTitle);
					startActivity(intentShare);
				} catch (Exception e) {
					Log.e("webapp", e.getMessage());
				}
				break;
			case R.id.comment_layout:
				goToCommentList();
				break;
			case R.id.refresh_ll:
				webview.reload();
				break;
			case R.id.wx_ll:
				try {
					MMAlert.showAlert(BrowserActivity.this,
							getResources().getString(R.string.share_wx),
							getResources()
									.getStringArray(R.array.send_weixin_item),
							null, new MMAlert.OnAlertSelectId() {

								@Override
								public void onClick(int whichButton) {
									// Only the first alert item acts; Constants.isFromWX chooses
									// between replying to a WeChat request and starting a new
									// share. Exceptions here are ignored.
									switch (whichButton) {
									case MMAlertSelect1:
										try {
											if (Constants.isFromWX) {
												sendByResp();
											} else {
												goWeixinShare();
											}

										} catch (Exception e) {
										}
										break;
									}
								}
							});
				} catch (Exception e) {
					FileLog.log("ProductDetailActivity.btnClickListener.R.id.wx_ll "
							+ e.getMessage());
				}
			}
		}
	};

	/**
	 * Opens the comment list for this module, passing the page address as "descUrl".
	 */
	private void goToCommentList() {
		Intent intentComment = new Intent(BrowserActivity.this,
				CommentListActivity.class);
		intentComment.putExtra("moduleTypeId", moduleTypeId);
		intentComment.putExtra("moduleId", moduleId);
		intentComment.putExtra("title", moduleTitle);
		intentComment.putExtra("descUrl", url);
		startActivity(intentComment);
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		// The filter matches only actions equal to this class's full name, and senders must hold
		// the PUSH_MESSAGE permission.
		filter.addAction(BrowserActivity.class.getName());
		registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);
	}

	@Override
	protected void onStop() {
		// Unregistering here matches the registration in onStart, so the receiver is active only
		// while the screen is visible.
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

	/**
	 * Sends this page to WeChat as a new webpage message with title, description and optional
	 * thumbnail.
	 */
	private void goWeixinShare() {
		try {
			// If WeChat is not installed, the install dialog is shown without returning, so the
			// request below is still built and sent.
			if (!AppUtil.isInstall(BrowserActivity.this, getResources()
					.getString(R.string.wx_package_name))) {
				final String downloadUrl = getResources().getString(
						R.string.wx_download_url);
				new AlertDialog.Builder(BrowserActivity.this)
						.setTitle(getResources().getString(R.string.dialog_title))
						.setCancelable(false)
						.setMessage(
								getResources().getString(R.string.has_not_install_wx))
						.setPositiveButton(
								getResources().getString(R.string.install),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialoginterface, int i) {
										Intent myIntent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(downloadUrl));
										BrowserActivity.this
												.startActivity(myIntent);

										dialoginterface.dismiss();
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();
			}
			// The API handle is static and shared, created here on first use and reused by later
			// calls.
			if (Constants.api == null) {
				Constants.api = WXAPIFactory.createWXAPI(BrowserActivity.this,
						getResources().getString(R.string.wx_app_id));
			}
			WXWebpageObject webpage = new WXWebpageObject();
			// A fixed suffix is appended to the shared link; sendByResp sends the address
			// unchanged.
			webpage.webpageUrl = url + "$isFromWeixin=1 ";

			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = moduleTitle;
			msg.description = desc;
			if (imageByteArray != null && imageByteArray.length > 0) {
				msg.thumbData = imageByteArray;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// Each request gets its own id from the current time, such as "webpage1234" at
			// millisecond 1234.
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			Constants.api.sendReq(req);
		} catch (Exception e) {
			FileLog.log("ProductDetailActivity.btnClickListener.R.id.wx_ll "
					+ e.getMessage());
		}
	}

	/**
	 * Used when the app was opened from WeChat. It sends the page as a request and also as a
	 * response to the pending WeChat request.
	 */
	private void sendByResp() {
		try {

			if (!AppUtil.isInstall(BrowserActivity.this, getResources()
					.getString(R.string.wx_package_name))) {
				final String downloadUrl = getResources().getString(
						R.string.wx_download_url);
				new AlertDialog.Builder(BrowserActivity.this)
						.setTitle(getResources().getString(R.string.dialog_title))
						.setCancelable(false)
						.setMessage(
								getResources().getString(R.string.has_not_install_wx))
						.setPositiveButton(
								getResources().getString(R.string.install),
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(
											DialogInterface dialoginterface, int i) {
										Intent myIntent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(downloadUrl));

										BrowserActivity.this
												.startActivity(myIntent);
									}
								})
						.setNegativeButton(
								getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();
			}
			if (Constants.api == null) {
				Constants.api = WXAPIFactory.createWXAPI(BrowserActivity.this,
						getResources().getString(R.string.wx_app_id));
			}
			WXWebpageObject webpage = new WXWebpageObject();
			webpage.webpageUrl = url;
			WXMediaMessage msg = new WXMediaMessage(webpage);
			msg.title = moduleTitle;
			msg.description = desc;
			if (imageByteArray != null && imageByteArray.length > 0) {
				msg.thumbData = imageByteArray;
			}
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			req.transaction = buildTransaction("webpage");
			req.message = msg;
			Constants.api.sendReq(req);
			// Answer the pending WeChat request, then close the app's activities
			GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
			// Constants.tra is shared static state. It must hold the id of the request being
			// answered, or WeChat cannot match the reply.
			resp.transaction = Constants.tra;
			resp.message = msg;
			Constants.api.sendResp(resp);
			Intent myIntent = new Intent();
			myIntent.setAction(action);
			// Any receiver registered for this action, such as one based on ExitAllBroadCast, gets
			// the signal after the reply has been sent.
			sendBroadcast(myIntent);
			
		} catch (Exception e1) {
			Log.e("test", e1.getMessage());
		}
	}

	/**
	 * Returns the current time in milliseconds, prefixed with the type unless the type is null;
	 * "webpage" at 1234 ms gives "webpage1234".
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();
	}

}
