/*
 * Runs when a broadcast reaches this receiver. It first rebuilds the shared Constants from the
 * bundled raw config, the shop info and the Wi-Fi MAC address, and then starts ZgdtPushService,
 * but only for the boot-completed action. The Context passed to onReceive is kept in a field so
 * the private helpers can reach resources and system services, which means they must run after
 * onReceive has stored it. The constant setup repeats the one in StartActivity, without the screen
 * size and WeChat parts.
 */
package cn.obrodex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.dataaccess.bean.MediaListInfoBean;
import cn.obrodex.dataaccess.bean.ShopInfoBean;
import cn.obrodex.service.start.ConfigServiceimpl;
import cn.obrodex.service.start.ShopInfoServiceimpl;
import cn.obrodex.util.Constants;
import cn.minevo.R;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * 系统启动时启动服务
 */
public class ServiceBootReceiver extends BroadcastReceiver {
	private static final String ACTION = "android.intent.action.BOOT_COMPLETED";
	private Context context;
	@Override
	public void onReceive(Context context, Intent intent) {
		this.context= context;
		FileLog.log("Boot");
		FileLog.log("ServiceBroadcastReceiver.onRecerve");
		// Constants are set up for every action this receiver gets, not only the boot action.
		this.initConstant();//初始化常量
		if (intent.getAction().equals(ACTION)){
			this.startPushService();//启动推送
		}
	}
	/**
	 * 启动服务
	 * **/
	private void startPushService(){
		// The action is the service's class name, and setPackage limits the match to this app,
		// which Android requires when a service is started from an implicit intent. The
		// isAppRunning extra, set to true, is read by ZgdtPushService.onStart into its static
		// flag.
		Intent i = new Intent(ZgdtPushService.class.getName());
		i.setPackage(context.getPackageName());
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAppRunning", true);
		i.putExtras(bundle);
		context.startService(i);
	}
	/**
	 * 初始化常量数据
	 * **/
	private void initConstant() {		
		
		//sdcard路径
		Constants.SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
		// Every field is reset to an empty default before parsing, so a value the config omits
		// does not carry over from an earlier run in the same process.
		try {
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
			InputStream inputStream = context.getResources().openRawResource(
					R.raw.config);
			new ConfigServiceimpl().tryParseResponse(inputStream);
			
			 // An empty full-view list becomes null, so later code sees a single form, null, for
			 // no entries.
			 if(Constants.FULL_VIEW_LIST!=null && Constants.FULL_VIEW_LIST.size()<=0){
				 Constants.FULL_VIEW_LIST = null;
			 }
			// Folder paths are built from the app name after parsing. For example, with APP_NAME
			// "demo", PATH_PRODUCT becomes "/demo/product/".
			Constants.PATH_PRODUCT = "/" + Constants.APP_NAME + "/product/";
			Constants.PATH_SERVICE = "/" + Constants.APP_NAME + "/service/";
			Constants.PATH_COMMUNITY = "/" + Constants.APP_NAME + "/community/";
			Constants.PATH_HOT = "/" + Constants.APP_NAME + "/hot/";
			Constants.PATH_MORE = "/" + Constants.APP_NAME + "/more/";
			Constants.PATH_TEMP = "/" + Constants.APP_NAME + "/temp/";
			Constants.PATH_VIDEO = "/" + Constants.APP_NAME + "/video/";
			Constants.PATH_LOG = "/" + Constants.APP_NAME + "/log/";
			
			
		} catch (Exception e) {
			// A failure while parsing is only logged, and the paths above are then left as they
			// were. Shop info and the MAC address below are still loaded.
			FileLog.log("initConstant "+e.getMessage());
		}
		this.initShopInfo();
		this.initMacAddress();
	}	
	/**
	 * 初始化商店信息
	 */
	private void initShopInfo() {
		ShopInfoServiceimpl shopInfoServiceimpl = new ShopInfoServiceimpl(this.context);
		ShopInfoBean shopInfoBean = shopInfoServiceimpl.getShopInfo();
		Constants.SHOP_ID = shopInfoBean.getShopId();
		Constants.SITE_ID =shopInfoBean.getSiteId();

	}
	/**
	 * 初始化Mac地址
	 */
	private void initMacAddress() {
		//获取wifi服务
        WifiManager wifiManager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);   
        WifiInfo wifiInfo = wifiManager.getConnectionInfo();   
        // Stores the MAC of the current Wi-Fi connection, as reported by WifiManager.
        Constants.MAC_ADDRESS =wifiInfo.getMacAddress(); 
	}
}
