/*
 * Loads APP_URL + "oauth/authorize?type=" + type in a WebView and watches each navigation. The
 * page's own links load normally until one starts with APP_URL + "oauth/done", whose query carries
 * access_token, expires_in, uid and name. For tencent those values are stored through the Tencent
 * SDK's Util; for any other type they go through SinaWeiboHelper.
 */
package cn.obrodex.ui.more;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.weibo.sdk.android.api.util.Util;

import cn.minevo.R;
import cn.obrodex.util.Constants;
import cn.obrodex.util.sinaweibo.SinaWeiboHelper;

/**
 * Web sign-in for the extras' type ("sina" or "tencent"), on the server's sign-in page. When the
 * page sends the browser to oauth/done, the token is kept where that type's helper reads it and
 * the screen returns RESULT_OK; Back returns RESULT_CANCELED.
 */
public class WeiboOauthActivity extends Activity {
	private String type;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.weibo_oauth);
		type = getIntent().getStringExtra("type");
		((TextView) findViewById(R.id.oauth_title)).setText(getIntent().getStringExtra("title"));
		findViewById(R.id.oauth_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		WebView webview = (WebView) findViewById(R.id.oauth_webview);
		// The client is set before loadUrl, so every navigation, the first one included, passes
		// through shouldOverrideUrlLoading.
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new OauthClient());
		webview.loadUrl(Constants.APP_URL + "oauth/authorize?type=" + type);
	}

	/** Keeps the token of oauth/done and returns. */
	public class OauthClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			if (!url.startsWith(Constants.APP_URL + "oauth/done")) {
				// Returning false lets the WebView load the url itself.
				return false;
			}
			Uri uri = Uri.parse(url);
			String token = uri.getQueryParameter("access_token");
			String expiresIn = uri.getQueryParameter("expires_in");
			String uid = uri.getQueryParameter("uid");
			String name = uri.getQueryParameter("name");
			if ("tencent".equals(type)) {
				Util.saveSharePersistent(WeiboOauthActivity.this, "ACCESS_TOKEN", token);
				Util.saveSharePersistent(WeiboOauthActivity.this, "EXPIRES_IN", expiresIn);
				Util.saveSharePersistent(WeiboOauthActivity.this, "OPEN_ID", uid);
				Util.saveSharePersistent(WeiboOauthActivity.this, "NAME", name);
				// NAME and NICK both get the name parameter. AUTHORIZETIME is the current time in
				// milliseconds divided by 1000, with the fraction dropped.
				Util.saveSharePersistent(WeiboOauthActivity.this, "NICK", name);
				Util.saveSharePersistent(WeiboOauthActivity.this, "AUTHORIZETIME",
						String.valueOf(System.currentTimeMillis() / 1000));
			} else {
				// expires_in is parsed to a long for the Sina helper, so expires_in=3600 passes
				// 3600L; the Tencent side keeps it as text.
				SinaWeiboHelper.saveToken(WeiboOauthActivity.this, token, Long.parseLong(expiresIn), uid, name);
			}
			setResult(RESULT_OK);
			finish();
			// Returning true stops the WebView from loading the done url.
			return true;
		}
	}

	@Override
	public void onBackPressed() {
		setResult(RESULT_CANCELED);
		finish();
	}
}
