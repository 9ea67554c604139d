/*
 * Runs the app's main tabbed screen and the start-up work around it. The bottom RadioGroup buttons
 * and the TabHost tabs are both built from Constants.TAB_PART_LIST. Checking a radio button id
 * switches the TabHost to the matching tag. On each start the activity registers a push-command
 * receiver, and either asks for a location fix or calls the server directly; it also starts the
 * push service two seconds later. A fix with an address is split into province and city, stored,
 * and then triggers the push service and the server call. The server reply shows either an update
 * dialog or a rating reminder, at most once per instance.
 */
package cn.obrodex.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.obrodex.ZgdtPushService;
import cn.obrodex.common.util.FileLog;
import cn.obrodex.dataaccess.bean.LocationBean;
import cn.obrodex.dataaccess.bean.PartInfoBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.push.ApnsServiceimpl;
import cn.obrodex.ui.autoupgrade.UpdateManager;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.ui.community.CommunityIndexActivity;
import cn.obrodex.ui.hot.HotIndexActivity;
import cn.obrodex.ui.more.MoreIndexActivity;
import cn.obrodex.ui.product.ProductIndexActivity;
import cn.obrodex.ui.service.ServiceIndexActivity;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.Constants;
import cn.obrodex.util.LocationKeeper;
import cn.obrodex.util.NetDataLoader;
import cn.minevo.Manifest;
import cn.minevo.R;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;

/**
 * Acts as both the tab-switch listener for the bottom bar and the location listener, so both kinds
 * of callback update this activity's own fields.
 */
public class AppMainActivity extends TabActivity implements
		RadioGroup.OnCheckedChangeListener, BDLocationListener {

	/**
	 * Holds this activity so that ExitAllBroadCast can finish it from inside the receiver.
	 */
	public Activity aty;

	/**
	 * Any broadcast with this action finishes the activity through ExitAllBroadCast; that receiver
	 * is registered in onCreate and unregistered in onDestroy.
	 */
	protected String action = "cn.app.exit.broadcast";

	public ExitAllBroadCast exitAllBroadCast;

	/**
	 * Set true in onCreate and cleared by the first server reply, so the update or rating dialog
	 * appears at most once per instance even though callServer runs on every onStart or location
	 * fix.
	 */
	private boolean firstAlert;

	private SharedPreferences settings;

	/**
	 * These tags are given to the tabs in setupIntent and looked up in onCheckedChanged, so each
	 * pair must stay identical.
	 */
	private final String PRODUCT = "tab_product";
	private final String SERVICE = "tab_service";
	private final String COMMUNITY = "tab_community";
	private final String HOT = "tab_hot";
	private final String MORE = "tab_more";

	/**
	 * These values serve as RadioButton ids and as child indices in onCheckedChanged. For example,
	 * checking id 2 shows the SERVICE tab and recolours the group child at index 2. This holds
	 * only if the buttons were added in the order hot, product, service, community, more.
	 */
	private final int tab_hot_id = 0;
	private final int tab_product_id = 1;
	private final int tab_service_id = 2;
	private final int tab_community_id = 3;
	private final int tab_more_id = 4;

	private final int max = 5;

	private RadioGroup appMainTab;

	private Intent appCommunityIntent;

	private Intent appServiceIntent;

	private Intent appProductIntent;

	private Intent appHotIntent;

	private Intent appMoreIntent;

	private TabHost appTabHost;

	/**
	 * Created anew in every onStart and unregistered in every onStop, so push commands are handled
	 * only while the activity is started.
	 */
	DataReceiver dataReceiver;

	/**
	 * The push-message dialog currently shown; DataReceiver cancels it before handling the next
	 * command, so no more than one is visible.
	 */
	private AlertDialog alertDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature must be requested before setContentView, which is called further
		// down.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			aty = this;
			exitAllBroadCast = new ExitAllBroadCast();
			IntentFilter filterMy = new IntentFilter();
			filterMy.addAction(action);
			// Registered once here and released only in onDestroy, so the exit broadcast also
			// reaches a stopped activity.
			registerReceiver(exitAllBroadCast, filterMy);

			setContentView(R.layout.app_main);
			firstAlert = true;
		} catch (Exception e) {
			FileLog.log("AppMainActivity " + e.getMessage());
		}
	}

	@Override
	protected void onStart() {
		ZgdtPushService.isAppRunning = true;
		dataReceiver = new DataReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(AppMainActivity.class.getName());
		// The filter action is this class's name, and only senders holding PUSH_MESSAGE can
		// deliver to the receiver.
		registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);

		// GETED_LOCATION becomes true only after onReceiveLocation has parsed an address; until
		// then the server call is left to that callback instead of being made here.
		if (!Constants.GETED_LOCATION) {
			getLocationInfo();
		} else {
			callServer();
		}

		// Starts the push service two seconds later whatever the location outcome;
		// onReceiveLocation may start it once more.
		new Handler().postDelayed(serviceThread, 2000);

		super.onStart();
	}

	@Override
	protected void onResume() {
		// The null check limits bar and tab setup to the first onResume of this instance, because
		// onResume also runs after every pause.
		if (appMainTab == null) {
			appMainTab = (RadioGroup) findViewById(R.id.app_main_tab_rg);
			appMainTab.setBackgroundResource(R.drawable.bottom_bar);

			initTab();// 初始组件

			appMainTab.setOnCheckedChangeListener(this);

			// setupIntent runs after initTab because it reads appMainTab's height for the product
			// tab's extra.
			setupIntent();
			// Checking id 0 fires onCheckedChanged, which shows the HOT tab and gives its button
			// the selected icon and colour.
			appMainTab.check(tab_hot_id);
		}
		super.onResume();
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onStart, because a new receiver is registered on every
		// start.
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

	/**
	 * 生成底部Tab按钮
	 */
	private void initTab() {
		// Adds one button per list entry with a recognised name, in list order; entries with a
		// null or unknown name add nothing.
		for (int i = 0; i < Constants.TAB_PART_LIST.size(); i++) {

			final PartInfoBean partInfoBean = Constants.TAB_PART_LIST.get(i);
			RadioButton radioButton;

			// 商品资讯
			if (partInfoBean.getName() != null && partInfoBean.getName().equals("product")) {

				radioButton = new RadioButton(this);
				setTabBtn(radioButton);
				radioButton.setId(tab_product_id);
				radioButton.setText(partInfoBean.getLable());
				radioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.product_icon, 0, 0);
				appMainTab.addView(radioButton);

				// 便民服务
			} else if (partInfoBean.getName() != null && partInfoBean.getName().equals("service")) {
				radioButton = new RadioButton(this);
				setTabBtn(radioButton);
				radioButton.setId(tab_service_id);
				radioButton.setText(partInfoBean.getLable());
				radioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_icon, 0, 0);
				appMainTab.addView(radioButton);

				// 会员社区
			} else if (partInfoBean.getName() != null && partInfoBean.getName().equals("community")) {
				radioButton = new RadioButton(this);
				setTabBtn(radioButton);
				radioButton.setId(tab_community_id);
				radioButton.setText(partInfoBean.getLable());
				radioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_icon, 0, 0);
				appMainTab.addView(radioButton);

				// 热点资讯
			} else if (partInfoBean.getName() != null && partInfoBean.getName().equals("hotspot")) {
				radioButton = new RadioButton(this);
				setTabBtn(radioButton);
				radioButton.setId(tab_hot_id);
				radioButton.setText(partInfoBean.getLable());
				radioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hot_icon, 0, 0);
				appMainTab.addView(radioButton);

				// 更多
			} else if (partInfoBean.getName() != null && partInfoBean.getName().equals("more")) {
				radioButton = new RadioButton(this);
				setTabBtn(radioButton);
				radioButton.setId(tab_more_id);
				radioButton.setText(partInfoBean.getLable());
				radioButton.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.more_icon, 0, 0);
				appMainTab.addView(radioButton);
			}
		}

	}

	/**
	 * 得到跳转Intent
	 */
	private void setupIntent() {

		// TabActivity supplies the TabHost from the layout set in onCreate; the tabs are added to
		// it below.
		this.appTabHost = getTabHost();

		try {

			// Tabs are switched by tag rather than by index, so the order in which they are added
			// here does not affect switching.
			for (int i = 0; i < Constants.TAB_PART_LIST.size(); i++) {

				final PartInfoBean partInfoBean = Constants.TAB_PART_LIST.get(i);

				// 商品资讯
				if (partInfoBean.getName() != null && partInfoBean.getName().equals("product")) {
					this.appProductIntent = new Intent(this, ProductIndexActivity.class);
					// Only the product activity is given the bottom bar's height, as the
					// "bottomHeight" extra.
					this.appProductIntent.putExtra("bottomHeight", appMainTab.getHeight());

					appTabHost.addTab(buildTabSpec(PRODUCT, R.string.product, R.drawable.product_icon, this.appProductIntent));

					// 便民服务
				} else if (partInfoBean.getName() != null && partInfoBean.getName().equals("service")) {
					this.appServiceIntent = new Intent(this, ServiceIndexActivity.class);
					appTabHost.addTab(buildTabSpec(SERVICE, R.string.service, R.drawable.service_icon, this.appServiceIntent));

					// 会员社区
				} else if (partInfoBean.getName() != null && partInfoBean.getName().equals("community")) {
					this.appCommunityIntent = new Intent(this, CommunityIndexActivity.class);
					appTabHost.addTab(buildTabSpec(COMMUNITY, R.string.community, R.drawable.community_icon, this.appCommunityIntent));

					// 热点资讯
				} else if (partInfoBean.getName() != null && partInfoBean.getName().equals("hotspot")) {
					this.appHotIntent = new Intent(this, HotIndexActivity.class);
					appTabHost.addTab(buildTabSpec(HOT, R.string.hot, R.drawable.hot_icon, this.appHotIntent));

					// 更多
				} else if (partInfoBean.getName() != null && partInfoBean.getName().equals("more")) {
					this.appMoreIntent = new Intent(this, MoreIndexActivity.class);
					appTabHost.addTab(buildTabSpec(MORE, R.string.more, R.drawable.more_icon, this.appMoreIntent));
				}
			}

		} catch (Exception e) {
			Log.e("norvevik", e.getMessage());
		}
	}

	/**
	 * 生成Tab
	 */
	private TabHost.TabSpec buildTabSpec(String tag, int resLabel, int resIcon, final Intent content) {
		// The indicator has an icon and no label, and the given intent becomes the tab's content,
		// so selecting the tag runs that activity; resLabel is not passed on.
		return this.appTabHost.newTabSpec(tag).setIndicator(null, getResources().getDrawable(resIcon)).setContent(content);
	}

	/**
	 * TAB的切换
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {

		try {
			RadioButton rb = null;
			// Listed in tab-id order, so resArray[i] is the unselected icon of group child i.
			int[] resArray = new int[] { R.drawable.hot_icon, R.drawable.product_icon, R.drawable.service_icon, R.drawable.community_icon, R.drawable.more_icon };

			// group中的所有radioButton恢复未选中的文字颜色和图标
			for (int i = 0; i < group.getChildCount(); i++) {
				rb = (RadioButton) group.getChildAt(i);
				rb.setTextColor(getResources().getColor(R.color.main_tab_text));
				rb.setCompoundDrawablesWithIntrinsicBounds(0, resArray[i], 0, 0);
			}
			rb = null;

			switch (checkedId) {
			case tab_hot_id:
				this.appTabHost.setCurrentTabByTag(HOT);
				rb = (RadioButton) appMainTab.getChildAt(tab_hot_id); // 热点资讯
				rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.hot_icon_selected, 0, 0);
				break;
			case tab_product_id:
				this.appTabHost.setCurrentTabByTag(PRODUCT);
				rb = (RadioButton) appMainTab.getChildAt(tab_product_id); // 商品资讯
				rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.product_icon_selected, 0, 0);
				break;
			case tab_service_id:
				this.appTabHost.setCurrentTabByTag(SERVICE);
				rb = (RadioButton) appMainTab.getChildAt(tab_service_id); // 便民服务
				rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.service_icon_selected, 0, 0);
				break;
			case tab_community_id:
				this.appTabHost.setCurrentTabByTag(COMMUNITY);
				rb = (RadioButton) appMainTab.getChildAt(tab_community_id); // 会员社区
				rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.community_icon_selected, 0, 0);
				break;
			case tab_more_id:
				this.appTabHost.setCurrentTabByTag(MORE);
				rb = (RadioButton) appMainTab.getChildAt(tab_more_id); // 更多
				rb.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.more_icon_selected, 0, 0);
				break;
			}
			// Applies the selected text colour to the button picked in the switch.
			rb.setTextColor(getResources().getColor(R.color.main_tab__sel_text));

		} catch (Exception e) {
			FileLog.log("AppMainActivity.onCheckedChanged() " + e.getMessage());
		}
	}

	// 通过百度API获取位置信息
	private LocationClient mLocationClient;
	private LocationClientOption option;
	private int count;

	/**
	 * Requests fixes every 3000 ms, delivered to onReceiveLocation. Resetting count makes the
	 * five-callback limit there count from this start.
	 */
	private void getLocationInfo() {
		try {
			count = 0;
			if (mLocationClient != null) {
				mLocationClient.stop(); // a restart before the fix replaces the running client
			}
			mLocationClient = new LocationClient(this); // 声明LocationClient类
			option = new LocationClientOption();
			option.setOpenGps(true);// 打开GPS
			option.setCoorType("bd09ll");// 返回经纬度坐标，
			option.setAddrType("all");// 返回地址信息和位置描述信息
			option.setPriority(2);// 设置定位优先级
			option.setProdName("locSDKDemo2");
			option.disableCache(true);// 禁止缓存位置信息
			option.setScanSpan(3000);// 设置定位信息请求时间间隔为3000ms

			mLocationClient.setLocOption(option);
			// This activity receives the fixes, so onReceiveLocation can stop the client once an
			// address arrives.
			mLocationClient.registerLocationListener(this);
			mLocationClient.start();
		} catch (Exception e) {
			Log.e("exception", e.getMessage());
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		// Counts every callback, including those without an address, toward the limit of five
		// checked below.
		count++;

		// Only a callback with a non-empty address stops the client and is parsed into province
		// and city.
		if (location.getAddrStr() != null && !location.getAddrStr().equals("")) {
			mLocationClient.stop();
			if (location != null) {
				String pro = "";
				String city = "";
				String address = location.getAddrStr();
				if (address != null) {
					// The province runs up to and including "省", minus any leading "中国". For
					// "中国广东省深圳市南山区", "中国" is at 0 and "省" at 4, so pro = substring(2, 5) = "广东省".
					// The check uses > 0, so a "省" at index 0 is ignored.
					if (address.indexOf("省") > 0) {
						// 如果加了中国
						if (address.indexOf("中国") >= 0) {
							pro = address.substring(address.indexOf("中国") + 2,
									address.indexOf("省") + 1);
						} else {
							pro = address.substring(0, address.indexOf("省") + 1);
						}
					}
					// With a province, the city lies between "省" and "市": the same example gives
					// substring(5, 8) = "深圳市". Without "省" the city is taken after "中国"; if
					// neither is present, city stays empty.
					if (address.indexOf("市") > 0) {
						if (address.indexOf("省") > 0) {
							city = address.substring(address.indexOf("省") + 1,
									address.indexOf("市") + 1);
						} else if (address.indexOf("中国") >= 0) {
							city = address.substring(address.indexOf("中国") + 2,
									address.indexOf("市") + 1);
						}
					}
					// An address with no province, such as "中国北京市海淀区", gets city "北京市", and that
					// city also becomes the province.
					if (pro == null || pro.equals(""))
						pro = city;
					// Setting this makes later onStart calls skip location and call the server
					// directly.
					Constants.GETED_LOCATION = true;
					LocationBean locationBean = new LocationBean();
					locationBean.setAddress(address);
					locationBean.setCity(city);
					locationBean.setProvince(pro);
					// Stored as "longitude,latitude", longitude first.
					locationBean.setLocation(location.getLongitude() + "," + location.getLatitude());
					LocationKeeper.KeepLocation(this, locationBean);
					// The push service and the server call that onStart deferred run here, once
					// the location is known.
					startPushService();
					callServer();
				}
			}
		} else if (count >= 5) {
			mLocationClient.stop();
		}
	}

	@Override
	public void onReceivePoi(BDLocation arg0) {

	}

	private void startPushService() {
		// The intent is addressed by the service's class name as action, and setPackage limits it
		// to this app; the extra marks the app as running.
		Intent serviceIntent = new Intent(ZgdtPushService.class.getName());
		serviceIntent.setPackage(getPackageName());
		Bundle bundle = new Bundle();
		bundle.putBoolean("isAppRunning", true);
		serviceIntent.putExtras(bundle);
		startService(serviceIntent);
	}

	/**
	 * Loads asynchronously through NetDataLoader. The callback casts the result to
	 * ApnsServiceimpl, so the loader must return the same service object type it was given.
	 */
	private void callServer() {
		// 请求服务器，检查更新或提示评分
		NetDataLoader netDataLoader = new NetDataLoader();
		NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {
			@Override
			public void dataLoaded(BaseService baseService) {

				ApnsServiceimpl apnsServiceimpl = (ApnsServiceimpl) baseService;
				int needUpdate = apnsServiceimpl.getNeedUpdate();

				// A private preferences file named APP_NAME + "settingInfos" holds the no-alert
				// flag, the rating URL and the rating timestamps.
				settings = getSharedPreferences(Constants.APP_NAME + "settingInfos", 0);
				// A "noalert" value of "1" forces needUpdate to 0, which skips the update dialog
				// and goes to the rating check instead.
				if (settings.getString("noalert", "").equals("1")) {
					needUpdate = 0;
				}

				if (firstAlert) {
					firstAlert = false;
					// needUpdate 1 shows the update dialog, but only with a network connection and
					// version info; 2 shows nothing; any other value goes to the rating check.
					if (needUpdate == 1) {
						if (AppUtil.checkNetworkInfo(AppMainActivity.this)) {
							HashMap<String, String> hashMap = apnsServiceimpl.getVersionInfo();
							if (hashMap != null) {
								UpdateManager manager = new UpdateManager(AppMainActivity.this, hashMap);
								manager.showNoticeDialog();
							}
						}
					} else if (needUpdate != 2) {

						// 安装满一周后提示评分
						final String markUrl = settings.getString("markUrl", "");
						boolean hasMark = settings.getBoolean("hasMark", false);
						long installStime = settings.getLong("installStime", 0);
						long nowtime = System.currentTimeMillis();

						// The threshold 7*24*60*60*1000 is 604,800,000 ms, one week, which still
						// fits in an int. If installStime was never stored it defaults to 0, so
						// the distance exceeds a week.
						long distance = nowtime - installStime;// 相差的毫秒
						if (!markUrl.equals("") && markUrl != null && distance > 7 * 24 * 60 * 60 * 1000 && !hasMark) {
							showMarkDialog(markUrl);
						}

					}

				}

			}
		};
		ApnsServiceimpl apnsServiceimpl = new ApnsServiceimpl(this);
		netDataLoader.loadData(apnsServiceimpl, dataCallback, 0);
	}

	/***** 提醒用户评分 *****/
	private void showMarkDialog(final String markUrl) {
		Dialog noticeDialog;
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View view = LayoutInflater.from(this).inflate(R.layout.mark_dialog, null);
		TextView markText = (TextView) view.findViewById(R.id.mark_string);
		markText.setText(getResources().getString(R.string.mark_alert_front) + Constants.APP_NAME
				+ getResources().getString(R.string.mark_alert_end));
		builder.setView(view);
		builder.setPositiveButton(R.string.mark_ok, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Setting hasMark true stops all later rating reminders before the store page
				// opens.
				settings.edit().putBoolean("hasMark", true).commit();
				// 点确定 马上去打分
				Uri uri = Uri.parse(markUrl);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(intent);
			}
		});
		builder.setNegativeButton(R.string.mark_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Resetting installStime to now postpones the next reminder by a full week.
				settings.edit().putLong("installStime", System.currentTimeMillis()).commit();
				// 点取消，一週後再提醒
				dialog.dismiss();
			}
		});
		noticeDialog = builder.create();
		// Only the buttons close the dialog, so a choice is always recorded.
		noticeDialog.setCanceledOnTouchOutside(false);
		noticeDialog.show();
	}

	/**
	 * Posted from onStart to start the push service after a two-second delay.
	 */
	Runnable serviceThread = new Runnable() {

		@Override
		public void run() {
			startPushService();
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens a confirmation instead of leaving and returns true to consume the key; other
		// keys return false without calling super.
		boolean result = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			new AlertDialog.Builder(this)
					.setTitle(getResources().getString(R.string.dialog_title))
					.setCancelable(false)
					.setMessage(
							getResources().getString(R.string.dialog_msg))
					.setPositiveButton(
							getResources().getString(R.string.ok),
							new DialogInterface.OnClickListener() {
								public void onClick(
										DialogInterface dialoginterface, int i) {
									finish();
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
			result = true;
			break;
		}
		return result;
	}

	/**
	 * The equal weight of 1.0 makes all bottom buttons share the bar width evenly, with 1-pixel
	 * margins.
	 */
	private void setTabBtn(RadioButton rb) {
		rb.setGravity(Gravity.CENTER_HORIZONTAL);

		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.WRAP_CONTENT, RadioGroup.LayoutParams.FILL_PARENT);

		params.setMargins(1, 1, 1, 1);
		params.weight = 1.0f;

		// 去除radioButton前面的单选按钮
		rb.setButtonDrawable(R.drawable.none);
		rb.setPadding(0, 0, 0, 0);
		rb.setLayoutParams(params);

		rb.setBackgroundDrawable(getResources().getDrawable(R.drawable.app_main_btn_bg));
	}

	public class ExitAllBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent arg1) {
			// Finishes through aty, the activity saved in onCreate.
			aty.finish();
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the location client if it is still running, for example when no address ever
		// arrived.
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
		super.onDestroy();
		unregisterReceiver(exitAllBroadCast);
	}

	/**
	 * Handles push commands from the "handle" extra: 0 finishes the activity, 1 shows a message
	 * dialog, and any other value only closes the previous dialog.
	 */
	private class DataReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			try {
				if (alertDialog != null && alertDialog.isShowing()) {
					alertDialog.cancel();
					alertDialog = null;
				}

				Bundle bundle = intent.getExtras();
				// Bundle.getInt returns 0 when the key is missing, so a broadcast without "handle"
				// finishes the activity.
				int cmd = bundle.getInt("handle");
				DialogInterface.OnClickListener onclick = null;
				switch (cmd) {
				case 0:
					finish();
					break;
				// 弹出框
				case 1:
					final String url = bundle.getString("url");
					String content = bundle.getString("content");
					onclick = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							switch (which) {
							case DialogInterface.BUTTON_NEGATIVE:
								dialog.cancel();
								break;
							case DialogInterface.BUTTON_POSITIVE:
								// The positive button opens BrowserActivity only for a non-empty
								// url; otherwise the press just lets the dialog close.
								if (url != null && !url.equals("")) {
									Intent intent = new Intent(
											AppMainActivity.this,
											BrowserActivity.class);
									intent.putExtra("url", url);
									startActivity(intent);
								}
								break;
							}
						}
					};

					View view = LayoutInflater.from(AppMainActivity.this)
							.inflate(R.layout.custom_dialog_content, null);
					TextView contentText = (TextView) view
							.findViewById(R.id.push_message_content);
					contentText.setText(content);

					// With a url the dialog offers view and dismiss buttons; without one it offers
					// a single confirm button that only closes it.
					if (url != null && !url.equals("")) {
						alertDialog = new AlertDialog.Builder(
								AppMainActivity.this).setView(view)
								.setPositiveButton("去看看", onclick)
								.setNegativeButton("暂不", onclick).create();
						alertDialog.show();
					} else {
						alertDialog = new AlertDialog.Builder(
								AppMainActivity.this).setView(view)
								.setPositiveButton("确定", onclick).create();
						alertDialog.show();
					}

					break;
				}

			} catch (Exception e) {
				Log.v("norvevik", e.toString());
			}
		}
	}

}
