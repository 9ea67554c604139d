/*
 * Embeds one web page as a tab; its address comes from the config that was read into Constants at
 * start-up.
 */
package cn.obrodex.ui.service;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.minevo.R;
import cn.obrodex.util.Constants;

/** The "service" tab: the page at Constants.ACCESS_SERVICE_LINK. */
public class ServiceIndexActivity extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.service_index);
		WebView webview = (WebView) findViewById(R.id.service_webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of handing them
		// to another app.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(Constants.ACCESS_SERVICE_LINK);
	}

	/** Back goes on to the main screen's exit dialog. */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}
}
