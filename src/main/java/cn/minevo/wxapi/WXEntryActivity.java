/*
 * Entered from WeChat, the activity registers the app with the WeChat API in onCreate, and
 * handleIntent routes the call to onReq or onResp. On a request it keeps the transaction and fills
 * the static Constants fields: screen size, storage path, parsed raw config, storage paths and the
 * MAC address. It then starts the push service and shows the start layout. A worker thread sleeps,
 * then a main-thread Handler opens AppMainActivity and finishes this screen. On a response with a
 * non-empty transaction the activity just finishes.
 */
package cn.minevo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;

import cn.obrodex.ZgdtPushService;
import cn.obrodex.common.util.FileLog;
import cn.obrodex.dataaccess.bean.MediaListInfoBean;
import cn.obrodex.service.start.ConfigServiceimpl;
import cn.obrodex.ui.AppMainActivity;
import cn.obrodex.util.Constants;
import cn.minevo.R;

import com.tencent.mm.sdk.openapi.BaseReq;
import com.tencent.mm.sdk.openapi.BaseResp;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.ArrayList;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler
{
    /**
     * Extras of the launching intent, read once in onCreate and used later by onReq to build the
     * WeChat request.
     */
    private Bundle bundle;
	private Thread thread;
	/**
	 * Delay in seconds before leaving the start screen; 1 gives a 1000 ms sleep in updateThread.
	 */
	private int time=1;
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
		    Log.e("WXEntryActivity", "StartActivity.onCreate()");
			bundle=getIntent().getExtras();
			regWXApp();//先注册微信app
		} catch (Exception e) {
			Log.e("norvevik", e.getMessage());
		}
	}
    
    protected void onNewIntent(Intent intent)
    {
    	super.onNewIntent(intent);
        // Replaces the stored intent so later getIntent calls see the newest launch rather than
        // the first one.
        setIntent(intent);
    }
    
	private void startPushService() {
		// The action is the service class name, and setPackage limits resolution to this app's own
		// package.
		Intent i = new Intent(ZgdtPushService.class.getName());
		i.setPackage(getPackageName());
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAppRunning", true);
		i.putExtras(bundle);
		startService(i);
	}
    
    /**
     * 第一次加载系统，初始化系统变量，包括屏幕长度，宽度，网络地址，内容类别。
     */
	private void initConstant() 
	{
		// 获得屏幕大小
		WindowManager manage = WXEntryActivity.this.getWindowManager();
		Display display = manage.getDefaultDisplay();
		Constants.SCREEN_HEIGHT = display.getHeight();
		Constants.SCREEN_WIDTH = display.getWidth();
		Constants.SDCARD_PATH=Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			
				// Marks the launch as coming from WeChat and resets shared settings and lists
				// before the raw config resource is parsed.
				Constants.isFromWX=true;
				Constants.APP_NAME = "";
				Constants.ACCESS_SERVICE_LINK = "";
				Constants.YY_SEARCH = "";
				Constants.REG_LINK = "";
				Constants.FEEDBACK = "";
				Constants.SHOP_LINK = "";

				Constants.APP_DOWNLOAD_LINK = "";

				Constants.INVITE_FRIEND_SMS_CONTENT = "";
				Constants.SHARE_CONTENT = "";

				Constants.EMAIL_SUBJECT = "";
				Constants.EMAIL_CONTENT = "";

				Constants.SINA_WEIBO_APP_KEY = "";
				Constants.SINA_WEIBO_APP_SECRET = "";
				Constants.SINA_WEIBO_REDIRECT_URI = "";

				Constants.TENCENT_WEIBO_APP_KEY = "";
				Constants.TENCENT_WEIBO_APP_SECRET = "";

				Constants.GETED_LOCATION = false;
				Constants.DEFAULT_LOCATION = "";

				Constants.APP_URL = "";

				Constants.TAB_PART_LIST = new ArrayList<>();
				Constants.PRODUCT_PART_LIST = new ArrayList<>();
				Constants.HOT_PART_LIST = new ArrayList<>();
				Constants.FULL_VIEW_LIST = new ArrayList<>();
				Constants.MORE_ITEM_LIST = new ArrayList<>();
				Constants.MEDIA_LIST = new MediaListInfoBean();
				InputStream inputStream = getResources().openRawResource(R.raw.config);
				new ConfigServiceimpl().tryParseResponse(inputStream);
			
			// An empty list becomes null, while a null list is left as is; zero entries after
			// parsing gives null.
			if (Constants.FULL_VIEW_LIST != null && Constants.FULL_VIEW_LIST.size() <= 0) {
				Constants.FULL_VIEW_LIST = null;
			}
			
			// Paths use APP_NAME as it stands after parsing, so APP_NAME "demo" gives
			// "/demo/product/". If parsing throws, these lines are skipped and the old paths stay.
			Constants.PATH_PRODUCT = "/" + Constants.APP_NAME + "/product/";
			Constants.PATH_SERVICE = "/" + Constants.APP_NAME + "/service/";
			Constants.PATH_COMMUNITY = "/" + Constants.APP_NAME + "/community/";
			Constants.PATH_HOT = "/" + Constants.APP_NAME + "/hot/";
			Constants.PATH_MORE = "/" + Constants.APP_NAME + "/more/";
			Constants.PATH_TEMP = "/" + Constants.APP_NAME + "/temp/";
			Constants.PATH_VIDEO = "/" + Constants.APP_NAME + "/video/";
			Constants.PATH_LOG = "/" + Constants.APP_NAME + "/log/";
		} catch (Exception e) {
			FileLog.log("initConstant " + e.getMessage());
		}
		// 获得手机mac地址
		initMacAddress();
	}
	
    
	
	/** * 通过微信提供的wxapi接口将该app注册到微信。
	 */
	private void regWXApp() {
		    // The API object is created once and kept in Constants, so later launches reuse it.
		    // handleIntent then passes the intent's WeChat data to onReq or onResp.
		    if (Constants.api == null) {
				Constants.api = WXAPIFactory.createWXAPI(WXEntryActivity.this, getResources().getString(R.string.wx_app_id));
			}
		    Constants.api.handleIntent(getIntent(), this);
	}
	
    private void initMacAddress() {
		WifiManager wifi = (WifiManager) getSystemService(WXEntryActivity.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		Constants.MAC_ADDRESS = info.getMacAddress();
	}
    
    
    
    private void jumpToMainActivity() {
		
			Intent intent;
			try {
				intent = new Intent(WXEntryActivity.this, AppMainActivity.class);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				Log.e("norvevik", e.getMessage());
				FileLog.log("jumpToMainActivity   " + e.getMessage());
			}
	}
    
	/**
	 * Created during construction on the UI thread, so handleMessage, and with it the activity
	 * start, runs on that thread rather than on the sleeping worker.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) 
		{
			jumpToMainActivity();
		}
	};

	Runnable updateThread = new Runnable() 
	{
		public void run() 
		{
			// 获得Message对象
			Message msg = updateHandler.obtainMessage();
			try {
				// Sleeping on the worker keeps the start layout visible without blocking the UI
				// thread.
				Thread.sleep(time * 1000);
			} catch (Exception e) {
				Log.e("norvevik", e.getMessage());
			}
			// 将该消息插入到Handler的消息队列中
			updateHandler.sendMessage(msg);
		}
	};

    
    
	// 微信发送请求到第三方应用时，会回调到该方法
	@Override
	public void onReq(BaseReq req)    
	{
		// Built from the saved extras rather than the req argument, and its transaction is stored
		// globally. Setup has to come before setContentView and the timer thread, which later
		// leaves this screen.
		GetMessageFromWX.Req getMessageReq = new GetMessageFromWX.Req(bundle);
		Constants.tra=getMessageReq.transaction;
		initConstant();
		startPushService();
		setContentView(R.layout.start);
		thread = new Thread(updateThread);
  	    thread.start();
  	    Log.e("WXEntryActivity", "onReq");
    	FileLog.log("onReq");
	}

	// 第三方应用发送到微信的请求处理后的响应，会回调到该方法
	@Override
	public void onResp(BaseResp resp) 
	{
		// A null or empty transaction leaves the activity open.
		if (resp.transaction != null && resp.transaction.length() > 0) {
			finish();
		}
		Log.e("WXEntryActivity", "onResp");
    	FileLog.log("onResp");
	}
	
}
