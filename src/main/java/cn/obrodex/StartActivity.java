/*
 * Splash screen. On its first start it fills the shared Constants (screen size, config, shop info,
 * MAC), registers with WeChat when Constants.weixin is 1, shows the start layout and starts a
 * thread that waits two seconds. That thread then sends a message to updateHandler, which runs on
 * the main thread and calls jumpToMainActivity, so the activity switch happens on the UI thread.
 * The jump opens AppMainActivity, adds BrowserActivity when the launch came from a push
 * notification, and finishes the splash. The thread field also serves as the marker that setup has
 * already run.
 */
package cn.obrodex;

import android.app.Activity;
import android.content.Context;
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

import cn.obrodex.common.util.FileLog;
import cn.obrodex.dataaccess.bean.MediaListInfoBean;
import cn.obrodex.dataaccess.bean.ShopInfoBean;
import cn.obrodex.service.start.ConfigServiceimpl;
import cn.obrodex.service.start.ShopInfoServiceimpl;
import cn.obrodex.ui.AppMainActivity;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.util.Constants;
import cn.minevo.R;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.InputStream;
import java.util.ArrayList;

public class StartActivity extends Activity{
	/**
	 * Delay factor for the jump thread: it sleeps time*2000 ms, which is 2000 ms at the value 1.
	 */
	private int time = 1;
	private Thread thread;
	private boolean isFromPush;

	/**
	 * Created along with the activity, so it is bound to the main thread's looper. Any message it
	 * receives triggers the jump, and the message carries no data.
	 */
	Handler updateHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			jumpToMainActivity();
		}
	};
	Runnable updateThread = new Runnable() {
		public void run() {
			Message msg = updateHandler.obtainMessage();
			try {
				// If the sleep is interrupted, the exception is logged and the message is still
				// sent, so the jump happens early rather than not at all.
				Thread.sleep(time*2000);
			} catch (Exception e) {
				Log.e("norvevik", e.getMessage());
			}
			 updateHandler.sendMessage(msg);
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		// A return to the splash before the jump leaves the screen and its jump thread as they are.
		if(thread != null){
			super.onStart();
			return;
		}
		// Window features must be requested before setContentView, which is why this comes ahead
		// of the layout call below.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.initConstant();
		// A failed WeChat registration is logged and the splash carries on.
		if(Constants.weixin == 1){
		    try{
		      this.regWXApp();
		    }catch(Exception e){
		      Log.e("norvevik", e.getMessage());
		    }
		}
		this.setContentView(R.layout.start);
		// Set by the notification intent of ZgdtPushService, together with the url extra that
		// jumpToMainActivity later opens.
		this.isFromPush = this.getIntent().getBooleanExtra("comeFrom", false);
		 //启动延时跳转主界面的线程
        thread = new Thread(updateThread);
        thread.start(); 
		super.onStart();
	}

	/**
	 * 初始化常量数据
	 * **/
	private void initConstant() {
		// 得到屏幕尺寸属性值设置
		WindowManager manage = getWindowManager();
		Display display = manage.getDefaultDisplay();
		// Screen size is read in pixels from the default display and kept in Constants for other
		// screens.
		Constants.SCREEN_HEIGHT = display.getHeight();
		Constants.SCREEN_WIDTH = display.getWidth();	
		//sdcard路径
		Constants.SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		try {
			// Cleared on every splash setup. Apart from this flag and the screen size, the reset
			// and the config parse below match ServiceBootReceiver.initConstant.
			Constants.isFromWX=false;
			//ui
			Constants.APP_NAME = "";//应用名称
			Constants.ACCESS_SERVICE_LINK = "";//访问服务链接
			Constants.YY_SEARCH = "";//搜索URL
			Constants.REG_LINK = "";//注册链接
			Constants.FEEDBACK = "";//意见反馈链接
			Constants.SHOP_LINK = "";//商务合作链接
			Constants.APP_DOWNLOAD_LINK = "";//应用下载链接
			Constants.INVITE_FRIEND_SMS_CONTENT = "";//邀请朋友信息
			Constants.SHARE_CONTENT = "";//分享信息
			Constants.EMAIL_SUBJECT = "";
			Constants.EMAIL_CONTENT = "";
			Constants.SINA_WEIBO_APP_KEY = "";
			Constants.SINA_WEIBO_APP_SECRET = "";
			Constants.SINA_WEIBO_REDIRECT_URI = "";
			Constants.TENCENT_WEIBO_APP_KEY = "";
			Constants.TENCENT_WEIBO_APP_SECRET = "";
			Constants.GETED_LOCATION=false;
			Constants.DEFAULT_LOCATION="";
			Constants.APP_URL="";
			Constants.TAB_PART_LIST = new ArrayList<>();
			Constants.PRODUCT_PART_LIST = new ArrayList<>();
			Constants.HOT_PART_LIST = new ArrayList<>();
			Constants.FULL_VIEW_LIST = new ArrayList<>();
			Constants.MORE_ITEM_LIST = new ArrayList<>();
			Constants.MEDIA_LIST = new MediaListInfoBean();
			//ui----------------------
			
			//读取配置文件
			InputStream inputStream = this.getResources().openRawResource(
					R.raw.config);
			new ConfigServiceimpl().tryParseResponse(inputStream);
			
			 if(Constants.FULL_VIEW_LIST!=null && Constants.FULL_VIEW_LIST.size()<=0){
				 Constants.FULL_VIEW_LIST = null;
			 }
			Constants.PATH_PRODUCT = "/" + Constants.APP_NAME + "/product/";
			Constants.PATH_SERVICE = "/" + Constants.APP_NAME + "/service/";
			Constants.PATH_COMMUNITY = "/" + Constants.APP_NAME + "/community/";
			Constants.PATH_HOT = "/" + Constants.APP_NAME + "/hot/";
			Constants.PATH_MORE = "/" + Constants.APP_NAME + "/more/";
			Constants.PATH_TEMP = "/" + Constants.APP_NAME + "/temp/";
			Constants.PATH_VIDEO = "/" + Constants.APP_NAME + "/video/";
			Constants.PATH_LOG = "/" + Constants.APP_NAME + "/log/";
			
			
		} catch (Exception e) {
			FileLog.log("initConstant "+e.getMessage());
		}
		this.initShopInfo();
		this.initMacAddress();
	}	
	/**
	 * 初始化商店信息
	 */
	private void initShopInfo() {
		ShopInfoServiceimpl shopInfoServiceimpl = new ShopInfoServiceimpl(this);
		ShopInfoBean shopInfoBean = shopInfoServiceimpl.getShopInfo();
		Constants.SHOP_ID = shopInfoBean.getShopId();
		Constants.SITE_ID =shopInfoBean.getSiteId();

	}

	/**
	 * 注册微信
	 */
  private void regWXApp(){
    // The app id comes from the wx_app_id string resource and is used both to create the api
    // object and to register it. The api object stays in Constants for use by other screens.
    String appIdString = this.getResources().getString(R.string.wx_app_id);
    Constants.api = WXAPIFactory.createWXAPI(this, appIdString, true);
    Constants.api.registerApp(appIdString);
  }

  /**
	 * 初始化Mac地址
	 */
	private void initMacAddress() {
		//获取wifi服务
        WifiManager wifiManager = (WifiManager)getSystemService(Context.WIFI_SERVICE);   
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();   
        Constants.MAC_ADDRESS =wifiInfo.getMacAddress(); 
	}
	
	/**
	 * 跳入main函数
	 */
	 private void jumpToMainActivity(){
	    try{
	      // The main screen is started first, so the browser, when added, lands on top of it and
	      // going back from the browser returns to the main screen.
	      Intent intent = new Intent(this, AppMainActivity.class); 
	      this.startActivity(intent); 
	      if(this.isFromPush){//从推送启动，
	        Intent browserIntent = new Intent(StartActivity.this,BrowserActivity.class);
	        browserIntent.putExtra("url",this.getIntent().getStringExtra("url"));
	        startActivity(browserIntent);
	      }
	      // Finishing removes the splash, so going back from the main screen does not return to
	      // it.
	      this.finish();
	    }catch(Exception e){
	      Log.e("norvevik", e.getMessage());
	      FileLog.log("jumpToMainActivity   "+e.getMessage());
	    }

	  }
}
