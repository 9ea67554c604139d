/*
 * Shows one product's detail as an HTML string in a WebView under a title bar, both taken from the
 * launching Intent's "title" and "data" extras. onCreate loads the HTML and installs
 * AppWebViewClient. initData then builds the loading indicator, which the client adds when a page
 * starts and removes when it finishes. onStart and onStop register and unregister two broadcast
 * receivers as a pair, and the back button finishes with RESULT_OK.
 */
package cn.obrodex.ui.product;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obrodex.BaseActivity;
import cn.norvevik.component.LoadingUI;
import cn.minevo.Manifest;
import cn.minevo.R;

public class ProductDetailInfoActivity extends BaseActivity {

	/**
	 * Action string the exit receiver is registered for in onStart.
	 */
	protected  String action="cn.app.exit.broadcast";
	
	private LoadingUI loadingUI;
	private TextView titleTextView;
	private ImageView backBtn;
	private WebView webview;
	private RelativeLayout.LayoutParams pbLP;
	private String title;
	private String data;
	private RelativeLayout webviewLayout;
	public BroadcastReceiver exitAllBroadCast;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		aty=ProductDetailInfoActivity.this;
		exitAllBroadCast = new ExitAllBroadCast();
		try {
			setContentView(R.layout.product_detail_info);
			Intent intent=getIntent();
			title=intent.getStringExtra("title");
			titleTextView=(TextView)findViewById(R.id.app_top_TextView);
			backBtn=(ImageView)findViewById(R.id.top_return_Button);
			titleTextView.setText(title);
			backBtn.setOnClickListener(onClickListener);
			
			webview = (WebView)findViewById(R.id.webview);
	        webview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN); 
	        // The value is a percentage, so the page opens at one and a half times its normal
	        // scale.
	        webview.setInitialScale(150);
	        webview.getSettings().setDefaultTextEncodingName("UTF-8");
	        // A missing "data" extra makes trim() throw a NullPointerException, which the catch
	        // below logs, and the remaining setup steps are skipped.
	        data = intent.getStringExtra("data").trim();
	        // The HTML comes from the string itself with about:blank as base URL, so relative
	        // links in it resolve against that blank page.
	        webview.loadDataWithBaseURL("about:blank", data , "text/html", "UTF-8", null); 
	        webview.setWebViewClient(new AppWebViewClient());
			initData();
		}catch(Exception ex){
			Log.e("norvevik",ex.getMessage());
		}
	}
	
	private void initData(){
		try{
			webviewLayout = (RelativeLayout)findViewById(R.id.webview_relativelayout);
			loadingUI=new LoadingUI(this, getResources().getString(R.string.loading_tip));
			pbLP=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		}catch(Exception ex){
			Log.e("norvevik",ex.getMessage());
		}
	}

	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(ProductDetailInfoActivity.class.getName());
		dataReceiver = new DataReceiver();
		// Only senders holding the PUSH_MESSAGE permission can deliver to this receiver, whose
		// action is this class's fully qualified name.
		registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);
		
		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction(action);
		registerReceiver(exitAllBroadCast, exitFilter);

	}

	@Override
	protected void onStop() {
		// Both receivers registered in onStart are released here, so each start and stop cycle
		// registers each one once; unregistering a receiver that is not registered throws
		// IllegalArgumentException.
		unregisterReceiver(dataReceiver);
		unregisterReceiver(exitAllBroadCast);
		super.onStop();
	}
	
	private class AppWebViewClient extends WebViewClient{
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			try{
			// Every link opens in this same WebView, and returning true tells the WebView the app
			// has handled the navigation itself.
			view.loadUrl(url);
			}catch(Exception ex){
				Log.e("norvevik",ex.getMessage());
			}
			return true;
		}
		
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			// removeView does nothing if the indicator is already gone, so this is harmless after
			// a failed start.
			webviewLayout.removeView(loadingUI);
		}
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			try{
			super.onPageStarted(view, url, favicon);
			// Removing before adding stops a second page start from adding a view that already has
			// a parent, which addView would reject with an exception.
			webviewLayout.removeView(loadingUI);
			webviewLayout.addView(loadingUI,pbLP);
			}catch(Exception ex){
				Log.e("norvevik",ex.getMessage());
			}
			
		}
	}

	private View.OnClickListener onClickListener=new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			switch(v.getId()){
			case R.id.top_return_Button:
				// Back returns RESULT_OK with no result Intent.
				setResult(Activity.RESULT_OK,null);
				finish();
				break;
			}
		}	
	};
	
	class ExitAllBroadCast extends BroadcastReceiver {
		public void onReceive(Context context, Intent i) {
		}
	}
}
