/*
 * Holds the app's process-wide state as public static fields, with no methods: screen size,
 * storage paths, the config's values, the weibo members and the WeChat handle. Any class reads or
 * writes these fields directly, so a value is only as current as its last writer. ServerTestBase,
 * for one, assigns fresh lists and nulls before each test and then refills them from R.raw.config.
 */
package cn.obrodex.util;

import java.util.ArrayList;
import java.util.List;

import com.tencent.mm.sdk.openapi.IWXAPI;

import cn.obrodex.dataaccess.bean.FullViewBean;
import cn.obrodex.dataaccess.bean.MediaListInfoBean;
import cn.obrodex.dataaccess.bean.PartInfoBean;
import cn.obrodex.dataaccess.bean.WeiboUserInfoBean;

/**
 * The app's shared state: the screen, the storage paths, what R.raw.config holds
 * (filled by ConfigServiceimpl), the location, the weibo session and WeChat.
 */
public class Constants {
	// 屏幕尺寸 (px)
	public static int SCREEN_WIDTH;
	/**
	 * Both stay 0 until something sets them; ImageLoaderAddLoadingUtil skips its zoom while
	 * SCREEN_WIDTH is 0.
	 */
	public static int SCREEN_HEIGHT;

	// 存储路径
	public static String SDCARD_PATH = "";
	public static String PATH_PRODUCT = "";
	public static String PATH_SERVICE = "";
	public static String PATH_COMMUNITY = "";
	public static String PATH_HOT = "";
	public static String PATH_MORE = "";
	public static String PATH_TEMP = "";
	public static String PATH_VIDEO = "";
	public static String PATH_LOG = "";

	// 配置文件
	public static String APP_NAME = "";
	public static String ACCESS_SERVICE_LINK = "";
	public static String YY_SEARCH = "";
	public static String REG_LINK = "";
	public static String FEEDBACK = "";
	public static String SHOP_LINK = "";
	public static String APP_DOWNLOAD_LINK = "";
	public static String INVITE_FRIEND_SMS_CONTENT = "";
	public static String SHARE_CONTENT = "";
	/**
	 * OperateUtil.sendEmail puts this into every mail's subject, whatever the caller passes.
	 */
	public static String EMAIL_SUBJECT = "";
	public static String EMAIL_CONTENT = "";
	public static String DEFAULT_LOCATION = "";
	/** the server's address, ending in "/" */
	public static String APP_URL = "";

	// 微博
	public static String SINA_WEIBO_APP_KEY = "";
	public static String SINA_WEIBO_APP_SECRET = "";
	public static String SINA_WEIBO_REDIRECT_URI = "";
	public static String TENCENT_WEIBO_APP_KEY = "";
	public static String TENCENT_WEIBO_APP_SECRET = "";

	/** 1: WeChat is on; 0: its buttons are hidden */
	public static int weixin;
	/** 1: the product tab shows the 3-layer gallery */
	public static int isSolid;

	/**
	 * ServerTestBase replaces these lists rather than clearing them, so code that keeps a
	 * reference to one may hold an old list; read the field again instead.
	 */
	public static List<PartInfoBean> TAB_PART_LIST = new ArrayList<>();
	public static List<PartInfoBean> PRODUCT_PART_LIST = new ArrayList<>();
	public static List<PartInfoBean> HOT_PART_LIST = new ArrayList<>();
	/** null when the config has none */
	public static List<FullViewBean> FULL_VIEW_LIST = new ArrayList<>();
	public static List<PartInfoBean> MORE_ITEM_LIST = new ArrayList<>();
	public static MediaListInfoBean MEDIA_LIST = new MediaListInfoBean();

	// 定位
	public static boolean GETED_LOCATION;

	// 商店与设备
	public static int SHOP_ID;
	public static int SITE_ID;
	public static String MAC_ADDRESS = "";

	// 微博会员 (null: not bound)
	public static WeiboUserInfoBean SINA_USER_INFO;
	public static WeiboUserInfoBean TENCENT_USER_INFO;

	// 微信
	public static IWXAPI api;
	/**
	 * false unless set; ServerTestBase puts it back to false before each test.
	 */
	public static boolean isFromWX;
	public static String tra;
}
