/*
 * Shows one picture full-screen from the URL in the launch intent and lets the user save it to the
 * gallery, open the share list, or send it to WeChat. onCreate reads the extras, wires every
 * control to a single click listener, and starts ImageLoader with a centered loading indicator.
 * The load-complete callback removes the indicator and tags the image view "ok". saveImage,
 * sendToWX and sendByResp all check that tag before they act. onStart registers two broadcast
 * receivers and onStop unregisters them, and sendByResp broadcasts the exit action after replying.
 */
package cn.obrodex.ui.product;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obrodex.BaseActivity;
import cn.obrodex.common.util.FileIOUtil;
import cn.obrodex.common.util.FileLog;
import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.ui.share.ShareListActivity;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.AsyncImageLoaderAddLoading;
import cn.obrodex.util.Constants;
import cn.obrodex.util.Util;
import cn.norvevik.component.LoadingTouchView;
import cn.norvevik.component.LoadingUI;
import cn.norvevik.component.LoadingView;
import cn.norvevik.component.MMAlert;
import cn.norvevik.component.TouchView;
import cn.minevo.Manifest;
import cn.minevo.R;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXImageObject;
import com.tencent.mm.sdk.openapi.WXMediaMessage;

import java.io.File;
import java.util.List;

public class PrettyPicBigImgActivity extends BaseActivity {
	/**
	 * Index of the first entry in the send_weixin_item menu, and the only entry the alert callback
	 * acts on.
	 */
	private final static int MMAlertSelect1 = 0;
	private RelativeLayout parentLayout;
	private RelativeLayout topRelativeLayout, imgRelativeLayout;
	private ImageView backImageView;
	private ImageView saveImageView;
	private ImageView shareImageView;
	private ImageView tv;
	private LinearLayout bottomLinearLayout;
	/**
	 * picName becomes both the title and the description of the gallery entry in saveImage; url is
	 * passed to the share screen as "content".
	 */
	private String url, picName, picPath;
	private String title,picUrl;
	private TextView titleTextView;
	private LinearLayout shareLayout, wxLayout, downloadLayout;
	private ImageView topDownloadImageView;

	/**
	 * One action string serves two roles: it is the filter exitAllBroadCast is registered with,
	 * and the intent sendByResp broadcasts.
	 */
	protected String action = "cn.app.exit.broadcast";

	public ExitAllBroadCast exitAllBroadCast;

	private LoadingUI loadingUI;
	private RelativeLayout.LayoutParams pbLP;
	/**
	 * Titles longer than this are cut to titleCount - 2 characters plus "...", so a 12-character
	 * title is shown as 8 characters followed by the dots.
	 */
	private final int titleCount = 10;
	private boolean showBtn = true; // 预览图片是否显示按钮
	/**
	 * Read from the intent with a default of false; only imageCallbackNoCut consults it, and it
	 * writes the bitmap to disk only when this is false.
	 */
	private boolean isPrettyPic = true;

	/**
	 * Single listener shared by every clickable view in the layout; it dispatches on the view id.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// 分享到微信
			case R.id.wx_ll:
				try {
					// Only menu index 0 does anything; Constants.isFromWX picks between answering
					// a request that came from WeChat (sendByResp) and starting a new one
					// (sendToWX).
					MMAlert.showAlert(
							PrettyPicBigImgActivity.this,
							getResources().getString(R.string.share_wx),
							getResources().getStringArray(
									R.array.send_weixin_item),
							null,
							new MMAlert.OnAlertSelectId() {

								@Override
								public void onClick(int whichButton) {
									switch (whichButton) {
									case MMAlertSelect1:
										if (Constants.isFromWX) {
											sendByResp();
										} else {
											sendToWX();
										}
										break;
									}
								}
							});
				} catch (Exception ex) {
					FileLog.log("ProductDetailActivity.btnClickListener.R.id.wx_ll "
							+ ex.getMessage());
				}
				break;
			// 分享
			case R.id.share_ll:
				try {
					Intent intentShare = new Intent(PrettyPicBigImgActivity.this,
							ShareListActivity.class);
					intentShare.putExtra("content", url);
					// The share screen gets the file ImageLoader cached on disc for picUrl, not
					// the picPath extra. Any exception while building the intent is logged and the
					// share screen is not started.
					String picPath = ImageLoader.getInstance().getDiscCache().get(picUrl).getAbsolutePath();
					intentShare.putExtra("picPath", picPath);
					intentShare.putExtra("title", title);
					PrettyPicBigImgActivity.this.startActivity(intentShare);
				} catch (Exception ex) {
					Log.e("imgapp",ex.getMessage());
				}
				break;
			// 保存图片
			case R.id.save_Button_ll:
				saveImage();
				break;
			// Clicking the image area toggles the top bar and bottom layout by detaching or
			// re-attaching them. showBtn records whether they are attached now, so the flip must
			// follow the add or remove.
			case R.id.img_layout:
				if (showBtn) {
					parentLayout.removeView(topRelativeLayout);
					parentLayout.removeView(bottomLinearLayout);
				} else {
					parentLayout.addView(topRelativeLayout);
					parentLayout.addView(bottomLinearLayout);
				}
				showBtn = !showBtn;
				break;
			case R.id.top_back_Button:
				PrettyPicBigImgActivity.this.finish();
				break;
			case R.id.top_download_Button:
				saveImage();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * For each LoadingTouchView, child 0 is expected to be the TouchView and child 1 the progress
	 * view. A null or childless entry returns from the whole callback, so later entries are left
	 * untouched.
	 */
	private AsyncImageLoaderAddLoading.ImageCallback imageCallbackNoCut = new AsyncImageLoaderAddLoading.ImageCallback() {
		@Override
		public void imageLoaded(String savePath, Drawable imageDrawable,
				List<LoadingView> lvList) {
			if (lvList != null && lvList.size() > 0) {
				for (int i = 0; i < lvList.size(); i++) {
					LoadingTouchView ltv = (LoadingTouchView) lvList.get(i);
					if (ltv == null || ltv.getChildCount() <= 0) {
						return;
					}
					TouchView tv = (TouchView) ltv.getChildAt(0);
					if (tv != null && imageDrawable != null) {
						try {
							if (!isPrettyPic) {
								// The cast assumes a BitmapDrawable; any other drawable type
								// throws, which the catch logs, and the progress view is still
								// removed below.
								BitmapDrawable bd = (BitmapDrawable) imageDrawable;
								Bitmap bitmap = bd.getBitmap();
								File fileTmp = new File(savePath);
								if (!fileTmp.exists()) {
									FileIOUtil.saveImage(
											ImageDispose.Bitmap2Bytes(bitmap),
											savePath);
								}
							}
							tv.setImageDrawable(imageDrawable);
							tv.setMin();
							// Same "ok" marker that saveImage and the send methods require before
							// using the image.
							tv.setTag("ok");
							ltv.setDownload(true);
						} catch (Exception e) {
							Log.e("imgapp", e.getMessage());
						}
					}
					// 去掉进度条
					ltv.removeViewAt(1);
				}
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, which is why
		// this comes first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 强制为竖屏
		aty = this;
		// 接收退出所有界面广播接收器
		exitAllBroadCast = new ExitAllBroadCast();

		try {

			setContentView(R.layout.pretty_pic_big_img);

			Intent intent = this.getIntent();
			url = intent.getStringExtra("url");
			picName = intent.getStringExtra("picName");
			picPath = intent.getStringExtra("picPath");
			picUrl = intent.getStringExtra("picUrl");
			title = intent.getStringExtra("title");
			isPrettyPic = intent.getBooleanExtra("isPrettyPic",
					false);
			parentLayout = (RelativeLayout) findViewById(R.id.pretty_pic_big_img_Layout);
			topRelativeLayout = (RelativeLayout) findViewById(R.id.app_top_bar);
			imgRelativeLayout = (RelativeLayout) findViewById(R.id.img_layout);
			bottomLinearLayout = (LinearLayout) findViewById(R.id.pretty_pic_big_img_bottom_layout);
			shareLayout = (LinearLayout) findViewById(R.id.share_ll);
			wxLayout = (LinearLayout) findViewById(R.id.wx_ll);
			downloadLayout = (LinearLayout) findViewById(R.id.save_Button_ll);
			downloadLayout.setOnClickListener(onClickListener);
			shareLayout.setOnClickListener(onClickListener);
			topDownloadImageView = (ImageView) findViewById(R.id.top_download_Button);
			topDownloadImageView.setOnClickListener(onClickListener);
			backImageView = (ImageView) findViewById(R.id.top_back_Button);
			backImageView.setOnClickListener(onClickListener);

			saveImageView = (ImageView) findViewById(R.id.save_Button);
			saveImageView.setOnClickListener(onClickListener);
			shareImageView = (ImageView) findViewById(R.id.share_Button);
			shareImageView.setOnClickListener(onClickListener);
			tv = (ImageView) findViewById(R.id.product_pic_item_ImageView);
			// A zero Constants.weixin hides the WeChat entry, though its listener is still
			// attached below.
			if (Constants.weixin == 0) {
				wxLayout.setVisibility(View.GONE);
			}
			wxLayout.setOnClickListener(onClickListener);
			titleTextView = (TextView) findViewById(R.id.app_top_TextView);
			if (title != null) {
				String titleTemp = title;
				// Only applied when the title is non-null; shorter titles are shown unchanged.
				if (titleTemp.length() > titleCount) {
					titleTemp = titleTemp.substring(0, titleCount - 2) + "...";
				}
				titleTextView.setText(titleTemp);
			}
			// Without the showBottom extra the bottom bar is hidden and the top download button is
			// shown instead, so saving stays reachable.
			if (!intent.getBooleanExtra("showBottom", false)) {
				bottomLinearLayout.setVisibility(View.GONE);
				topDownloadImageView.setVisibility(View.VISIBLE);
			}

			// Indicator sits centered in the image area until onLoadingComplete removes it.
			loadingUI = new LoadingUI(this, 
			 getResources().getString(R.string.loading_tip));
			pbLP = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			imgRelativeLayout.addView(loadingUI, pbLP);

			imgRelativeLayout.setOnClickListener(onClickListener);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// cacheOnDisc puts the downloaded file into the disc cache the share case reads back;
			// the stub drawable shows until the real image arrives.
			DisplayImageOptions options = new DisplayImageOptions.Builder()
					.cacheOnDisc()
					.showStubImage(R.drawable.pretty_big_default).build();
			imageLoader.displayImage(picUrl, tv, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							Log.e("imgapp","图片加载完成");
							imgRelativeLayout.removeView(loadingUI);
							tv.setTag("ok");
						}
					});
		} catch (Exception ex) {
			Log.e("imgapp",ex.getMessage());
		}
	}

	/**
	 * Checks that the WeChat package is installed, otherwise offers a download link. It then
	 * requires the loaded image and builds an image message that points at picUrl with a 114x114
	 * thumbnail, sent as a new request.
	 */
	private void sendToWX() {
		try {
			// 检查是否安装微信客户端
			if (!AppUtil.isInstall(this,
					getResources().getString(R.string.wx_package_name))) {
				final String downloadUrl = getResources().getString(
						R.string.wx_download_url);
				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(R.string.dialog_title))
						.setCancelable(false)
						.setMessage(
								getResources().getString(
										R.string.has_not_install_wx))
						.setPositiveButton(
								getResources().getString(R.string.install),
								new DialogInterface.OnClickListener() {
									// Opens the download URL from resources in whatever app
									// handles ACTION_VIEW.
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										Intent myIntent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(downloadUrl));
										startActivity(myIntent);
									}

								})
						.setNegativeButton(getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();
				return;
			}
			// A toast tells the user the image is not loaded yet; nothing is sent.
			if (!"ok".equals(tv.getTag())) {
				Toast.makeText(
						PrettyPicBigImgActivity.this,
						getResources()
								.getString(R.string.has_not_download),
						Toast.LENGTH_SHORT).show();
			} else {
				// Constants.api is a shared static, created lazily here on first use and reused by
				// both send methods.
				if (Constants.api == null) {
					Constants.api = WXAPIFactory.createWXAPI(this, getResources()
							.getString(R.string.wx_app_id));
				}
				
				// 初始化一个WXImageObject对象
				WXImageObject imgObj = new WXImageObject();

				// 设置图片地址
				imgObj.imageUrl = picUrl;
				
				// 初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// 设置消息缩略图
				ImageView ltv = tv;
				Bitmap bmp = ImageDispose.drawableToBitmap(ltv.getDrawable());
				// Scales to a fixed square regardless of aspect ratio, so an 800x600 image is
				// squeezed to 114x114.
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 114, 114, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				
				// 构造SendMessageToWX.Req
				SendMessageToWX.Req req = new SendMessageToWX.Req();
				// Transaction id is "img" followed by the current time in milliseconds.
				req.transaction = this.buildTransaction("img");
				req.message = msg;
				
				// 调用api方法发送消息给微信
				Constants.api.sendReq(req);
			}
		} catch (Exception ex) {
			Log.e("imgapp", ex.toString());
		}
	}

	/**
	 * Mirrors sendToWX but answers a pending request with a GetMessageFromWX.Resp. The transaction
	 * comes from Constants.tra rather than buildTransaction, and it finishes by broadcasting the
	 * exit action.
	 */
	private void sendByResp() {
		try {
			if (!AppUtil.isInstall(this,
					getResources().getString(R.string.wx_package_name))) {
				final String downloadUrl = getResources().getString(
						R.string.wx_download_url);
				new AlertDialog.Builder(this)
						.setTitle(
								getResources().getString(R.string.dialog_title))
						.setCancelable(false)
						.setMessage(
								getResources().getString(
										R.string.has_not_install_wx))
						.setPositiveButton(
								getResources().getString(R.string.install),
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialoginterface,
											int i) {
										Intent myIntent = new Intent(
												Intent.ACTION_VIEW, Uri
														.parse(downloadUrl));
										startActivity(myIntent);
									}

								})
						.setNegativeButton(getResources().getString(R.string.cancel),
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								}).show();
				return;
			}
			if (!"ok".equals(tv.getTag())) {
				Toast.makeText(
						PrettyPicBigImgActivity.this,
						getResources()
								.getString(R.string.has_not_download),
						Toast.LENGTH_SHORT).show();
			} else {
				if (Constants.api == null) {
					Constants.api = WXAPIFactory.createWXAPI(this, getResources()
							.getString(R.string.wx_app_id));
				}
				
				// 初始化一个WXImageObject对象
				WXImageObject imgObj = new WXImageObject();

				// 设置图片地址
				imgObj.imageUrl = picUrl;
				
				// 初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage();
				msg.mediaObject = imgObj;

				// 设置消息缩略图
				ImageView ltv = tv;
				Bitmap bmp = ImageDispose.drawableToBitmap(ltv.getDrawable());
				Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 114, 114, true);
				bmp.recycle();
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				
				// 构造GetMessageFromWX.Resp
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				resp.transaction = Constants.tra;
				resp.message = msg;
				
				// 调用api方法返回消息给微信
				Constants.api.sendResp(resp);

				// Broadcasts the action string that exitAllBroadCast instances are registered for
				// in onStart.
				Intent myIntent = new Intent();
				myIntent.setAction(action);
				PrettyPicBigImgActivity.this.sendBroadcast(myIntent);
			}
		} catch (Exception ex) {
			Log.e("test",ex.getMessage());
		}
	}

	/**
	 * A null type yields just the millisecond timestamp; "img" yields "img" followed by those
	 * digits.
	 */
	private String buildTransaction(final String type) {
		return (type == null) ? String.valueOf(System.currentTimeMillis())
				: type + System.currentTimeMillis();

	}

	/**
	 * Saves only when a drawable exists and the "ok" tag is set; otherwise it does nothing and
	 * shows no message. The drawable must be a BitmapDrawable, or the cast throws and the error is
	 * only logged.
	 */
	private void saveImage() {
		try {
			ContentResolver cr = getContentResolver();
			if (tv != null && tv.getDrawable() != null
					&& tv.getTag() != null && tv.getTag().equals("ok")) {
				Bitmap bitmap = ((BitmapDrawable)tv.getDrawable()).getBitmap();
				MediaStore.Images.Media.insertImage(cr, bitmap, picName,
						picName);
				Toast.makeText(
						PrettyPicBigImgActivity.this,
						getResources().getString(
								R.string.save_success),
						Toast.LENGTH_LONG).show();
			}
		} catch (Exception ex) {
			Log.e("imgapp",ex.getMessage());
		}
	}

	/**
	 * 当本对用开始的时候触发注册广播等
	 */
	@Override
	protected void onStart() {
		// if entry, regist broadcast
		super.onStart();
		// Listens for an action named after this class; the PUSH_MESSAGE permission argument
		// limits delivery to senders holding that permission.
		IntentFilter filter = new IntentFilter();
		filter.addAction(PrettyPicBigImgActivity.class.getName());
		// Registered until onStop.
		dataReceiver = new DataReceiver();
		this.registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);

		IntentFilter exitFilter = new IntentFilter();
		exitFilter.addAction(action);
		// Registered until onStop, as dataReceiver is.
		this.registerReceiver(exitAllBroadCast, exitFilter);
	}

	/**
	 * Unregisters both receivers registered in onStart, so each start/stop cycle pairs one
	 * registration with one unregistration.
	 */
	@Override
	protected void onStop() {
		unregisterReceiver(dataReceiver);
		unregisterReceiver(exitAllBroadCast);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Receiver for the exit action registered in onStart; its onReceive has an empty body.
	 */
	class ExitAllBroadCast extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}
}
