/*
 * Shows one product's pictures as swipeable pages, with a bar of back, share, comment, detail-text
 * and WeChat buttons. onCreate reads the product id, page url, name and description from the
 * intent, loads the picture list through PrettyPicServiceimpl, then builds an empty page for each
 * picture and fills only the first two. SwipeImageLoader then keeps a window of filled pages: the
 * current page and the pages on either side. The WeChat button sends the current page's picture as
 * a web-page message, either as a new request or as a reply to a pending one, chosen by
 * Constants.isFromWX. A broadcast receiver is registered in onStart and unregistered in onStop.
 */
package cn.obrodex.ui.product;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.URLSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obrodex.BaseActivity;
import cn.obrodex.common.util.FileLog;
import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.dataaccess.bean.ProductPic;
import cn.obrodex.service.product.PrettyPicServiceimpl;
import cn.obrodex.ui.comment.CommentListActivity;
import cn.obrodex.ui.share.ShareListActivity;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.Constants;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import cn.obrodex.util.Util;
import cn.norvevik.component.LoadingImageView;
import cn.norvevik.component.LoadingView;
import cn.norvevik.component.MMAlert;
import cn.minevo.Manifest;
import cn.minevo.R;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.openapi.GetMessageFromWX;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXWebpageObject;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.SwipeView;

/**
 * 该类主要完成帅哥、美女规格的商品页面的显示和操作，包括点击分享按钮，评论按钮 ，文本按钮,微信按钮 图片滑动
 */

public class ProductDetailActivity extends BaseActivity {
	/**
	 * Index of the first item in the WeChat alert list; it is the only index that triggers a send.
	 */
	private final static int MMAlertSelect1 = 0;
	/**
	 * Marker that encloses a phone number inside a picture description, as in "#12345#".
	 */
	private String numTagStr = "#";

	private SwipeView mSwipeView;
	private ImageView backImageView;
	private LinearLayout shareLayout;
	private LinearLayout detailLayout;
	private LinearLayout commentLayout;
	private LinearLayout wxLayout;
	private LayoutInflater inflater;
	private TextView descTextView;
	private TextView pageTextView;
	/**
	 * Stays 0 when the intent has no "productId" extra, and is passed as-is to the picture service
	 * and the comment screen.
	 */
	private int productId = 0;
	private String url = "";
	private final int moduleTypeId = 1;
	private final int titleCount = 10;

	private String productName;
	private List<ProductPic> productPics;
	/**
	 * One placeholder bitmap shared by every page while its real picture loads; it is built once
	 * in initPrettyPic.
	 */
	private Bitmap bitmap;

	/**
	 * Raw description text (may hold HTML) passed to the detail screen and shortened for the
	 * WeChat message.
	 */
	private String data;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		try {
			setContentView(R.layout.product_detail);
			Intent intent = getIntent();
			productId = intent.getIntExtra("productId", 0);
			url = intent.getStringExtra("url");
			productName = intent.getStringExtra("productName");
			data = intent.getStringExtra("desc");
			// 返回按钮
			backImageView = (ImageView) findViewById(R.id.top_return_Button);
			backImageView.setOnClickListener(btnClickListener);
			// 产品名称和页数
			descTextView = (TextView) findViewById(R.id.app_top_TextView);
			pageTextView = (TextView) findViewById(R.id.app_top_page_TextView);
			// 分享按钮
			shareLayout = (LinearLayout) findViewById(R.id.share_ll);
			// 评论按钮
			commentLayout = (LinearLayout) findViewById(R.id.comment_ll);
			// 查看文本按钮
			detailLayout = (LinearLayout) findViewById(R.id.detail_ll);
			// 微信好友按钮
			wxLayout = (LinearLayout) findViewById(R.id.wx_ll);
			// 设置按钮事件
			shareLayout.setOnClickListener(btnClickListener);
			commentLayout.setOnClickListener(btnClickListener);
			detailLayout.setOnClickListener(btnClickListener);
			System.out.println("ProductDetailActivity>>Constants.weixin" + Constants.weixin);
			// 未开启微信时隐藏微信按钮
			if (Constants.weixin == 0) {
				wxLayout.setVisibility(View.GONE);
			}
			wxLayout.setOnClickListener(btnClickListener);
			// 图片滑动
			mSwipeView = (SwipeView) findViewById(R.id.product_detail_swipe_view);
			// initData must run first, because initPrettyPic indexes productPics; an empty list
			// makes get(0) throw, and the catch below only logs it.
			initData();
			initPrettyPic();
		} catch (Exception e) {
			// Any failure during setup, such as a missing extra or an empty list, is logged, and
			// the screen is left partly built.
			Log.e("norvevik", e.getMessage());
		}
	}

	/**
	 * 方法名称：initData<br>
	 * 主要功能：获得当前商品的全部图片列表数据
	 */
	private void initData() {
		// A new service instance is made per call, with this activity passed in as its context.
		PrettyPicServiceimpl picServiceimpl = new PrettyPicServiceimpl(this);
		// 当前商品的图片列表
		this.productPics = picServiceimpl.getPicList(productId);
	}

	/**
	 * 方法名称：initPrettyPic<br>
	 * 主要功能：进入帅哥、美女时初始化标题、页数以及前两页的图片和描述
	 */
	private void initPrettyPic() {
		// 首先加载默认图片
		Drawable drawable = this.getResources().getDrawable(R.drawable.product_detail_default);
		// A default image wider than 480 px is converted at a fixed 480x480; smaller ones keep
		// their own size.
		if (drawable.getIntrinsicWidth() > 480) {
			this.bitmap = ImageDispose.drawableToBitmap(drawable, 480, 480);
		} else {
			this.bitmap = ImageDispose.drawableToBitmap(drawable);
		}
		String title = this.productName;
		// Kept in a field because SwipeImageLoader inflates later pages with it; it must be set
		// before any page change.
		this.inflater = this.getLayoutInflater();
		// 商品名称过长时截取前八个字符
		if (title.length() > this.titleCount) {
			// With titleCount 10, a 12-character name becomes its first 8 characters plus "...",
			// so 11 characters in all; names of 10 or fewer are unchanged.
			title = title.substring(0, this.titleCount - 2) + "...";
		}
		this.descTextView.setText(title);
		// The counter starts at page 1; SwipeImageLoader updates it on each page change.
		this.pageTextView.setText("1/" + this.productPics.size());
		// 初始化图片的分页控件
		for (int i = 0; i < this.productPics.size(); i++) {
			FrameLayout frameLayout = new FrameLayout(this);
			// One empty FrameLayout per picture, so the page count equals productPics.size();
			// pages are filled lazily.
			this.mSwipeView.addView(frameLayout);
		}
		// 将第一个Item也就是索引为0页面加入图片
		LinearLayout firstItemLayout = (LinearLayout) this.inflater.inflate(R.layout.product_detail_item, null);
		// 赋给图片容器
		LoadingView firstImageView = (LoadingImageView) firstItemLayout.findViewById(R.id.product_detail_ImageView);
		// 设置图片资源
		firstImageView.setImageViewSource(this.bitmap);
		// 设置Tag，在点击时候求Tag值
		firstImageView.getChildAt(0).setTag(this.productPics.get(0));
		// 设置图片监听器，在点击中被调用
		firstImageView.getChildAt(0).setOnClickListener(onClickListener);
		// The tag must already be set, because imageViewSetImage reads the ProductPic from child
		// 0's tag.
		imageViewSetImage(firstImageView);
		// 设置图片的描述
		TextView firstDescView = (TextView) firstItemLayout.findViewById(R.id.product_detail_desc);
		this.initDesc(firstDescView, this.productPics.get(0).getPicDesc());
		// 将图片和图片描述加入第一页
		((FrameLayout) this.mSwipeView.getChildContainer().getChildAt(0)).addView(firstItemLayout);
		// Page 1 is pre-filled only when it exists, so a single-picture product has just one
		// filled page.
		if (this.productPics.size() > 1) {
			// 将索引为1的页面加入图片
			LinearLayout secondItemLayout = (LinearLayout) this.inflater.inflate(R.layout.product_detail_item, null);
			LoadingView secondImageView = (LoadingImageView) secondItemLayout.findViewById(R.id.product_detail_ImageView);
			secondImageView.setImageViewSource(this.bitmap);
			secondImageView.getChildAt(0).setTag(this.productPics.get(1));
			secondImageView.getChildAt(0).setOnClickListener(onClickListener);
			imageViewSetImage(secondImageView);
			TextView secondDescView = (TextView) secondItemLayout.findViewById(R.id.product_detail_desc);
			this.initDesc(secondDescView, this.productPics.get(1).getPicDesc());
			((FrameLayout) this.mSwipeView.getChildContainer().getChildAt(1)).addView(secondItemLayout);
		}
		// 翻页时加载相邻页面
		SwipeImageLoader mSwipeImageLoader = new SwipeImageLoader();
		// 为分页添加监听器
		mSwipeView.setOnPageChangedListener(mSwipeImageLoader);
	}

	/**
	 * Returns the text between the first and second '#'; initDesc calls it only when both are there.
	 */
	private String getNum(String data) {
		System.out.println("getNum===" + data.substring(data.indexOf(numTagStr) + 1, data.indexOf(numTagStr, data.indexOf(numTagStr) + 1)));
		// Takes the first '#' at index i, searches for the next '#' from i+1 at index j, and
		// returns substring(i+1, j), which drops both markers.
		return data.substring(data.indexOf(numTagStr) + 1, data.indexOf(numTagStr, data.indexOf(numTagStr) + 1));
	}

	/**
	 * Shows desc as plain text, or, when it holds two '#', as a tappable phone link. For "Call
	 * #12345# now" the '#'s sit at 5 and 11, so the shown text is "Call 12345 now" and the span
	 * runs from 5 to 11-1=10, exactly over "12345". The span ends are worked out on the text with
	 * '#' but applied to the text without it, so this only holds when exactly two '#' enclose the
	 * number.
	 */
	private void initDesc(TextView textView, String desc) {
		// 如果不存在一对#，则显示内容而已
		if (desc.indexOf(numTagStr) == -1 || desc.indexOf(numTagStr, desc.indexOf(numTagStr) + 1) == -1) {
			// No pair of markers, so the text is shown without a link and keeps the TextView's
			// normal color.
			textView.setText(AppUtil.ToSBC(desc));
		} else {
			// 根据前两个#号得到其中的号码，显示另外的颜色，而且可以点击拨打该号码
			System.out.println("===================" + getNum(desc));
			// 显示内容的时候，将#号去掉
			SpannableString s = new SpannableString(desc.replace(numTagStr, ""));
			// 添加电话的超连接动作
			s.setSpan(new URLSpan("tel:" + getNum(desc)), desc.indexOf(numTagStr), desc.indexOf(numTagStr, desc.indexOf(numTagStr) + 1) - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// 设置文本内容
			textView.setText(s);
			// The color applies to the whole description, not just the number.
			textView.setTextColor(this.getResources().getColor(R.color.pro_detail_desc));
			// Without LinkMovementMethod, taps on the URLSpan would not open the dialer.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	/*
	 * 向微信好友发送当前图片对应的网页
	 */
	private void sendByReq() {
		// Any failure in building or sending is caught and only logged, so the user gets no
		// message.
		try {
			// 判断微信是否安装，未安装则提示安装
			boolean isInstall = AppUtil.isInstall(this, this.getResources().getString(R.string.wx_package_name));
			if (!isInstall) {
				// 提示安装
				final String downloadUrl = this.getResources().getString(R.string.wx_download_url);
				new AlertDialog.Builder(this).setTitle(this.getResources().getString(R.string.dialog_title)).setCancelable(false).setMessage(this.getResources().getString(R.string.has_not_install_wx)).setPositiveButton(getResources().getString(R.string.install), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialoginterface, int i) {
						// Opens the download address from the string resource in whatever app
						// handles ACTION_VIEW.
						Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(downloadUrl));
						startActivity(myIntent);
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.cancel();
					}
				}).show();
			} else {
				// Goes from the current page's FrameLayout to its item LinearLayout, then to the
				// LoadingImageView inside it. This works only while the current page is filled,
				// which the sliding window keeps true.
				LoadingImageView liv = (LoadingImageView) ((LinearLayout) ((FrameLayout) this.mSwipeView.getChildContainer().getChildAt(this.mSwipeView.getCurrentPage())).getChildAt(0)).getChildAt(0);
				// The flag is set by imageViewSetImage as soon as a load is requested, not when it
				// completes.
				if (!liv.isDownload()) {
					Toast.makeText(this, this.getResources().getString(R.string.has_not_download), Toast.LENGTH_SHORT).show();
				} else {
					if (Constants.api == null) {
						// Created on first use and stored in a shared static, so the request and
						// reply paths share one API instance.
						Constants.api = WXAPIFactory.createWXAPI(this, this.getResources().getString(R.string.wx_app_id));
					}
					// 处理图片大小
					Drawable dw = ((LoadingImageView) ((LinearLayout) ((FrameLayout) this.mSwipeView.getChildContainer().getChildAt(this.mSwipeView.getCurrentPage())).getChildAt(0)).getChildAt(0)).getIV().getDrawable();
					// The thumbnail is forced to 114x114, ignoring aspect ratio, and assumes the
					// view holds a BitmapDrawable; anything else throws and is caught.
					Bitmap thumbBmp = Bitmap.createScaledBitmap(((BitmapDrawable) dw).getBitmap(), 114, 114, true);
					// 初始化一个WXWebpageObject对象
					WXWebpageObject webpage = new WXWebpageObject();
					// Adds a marker to the shared url so that it differs from the plain url used
					// in sendByResp.
					webpage.webpageUrl = this.url + "$isFromWeixin=1 ";
					// 用WXWebpageObject对象初始化一个WXMediaMessage对象
					WXMediaMessage msg = new WXMediaMessage(webpage);
					msg.title = productName;
					String desc = AppUtil.Html2Text(data);
					// A 40-character plain-text description becomes its first 25 characters plus
					// "...", so 28 characters; null passes through unchanged.
					if (desc != null && desc.length() > 25) {
						desc = desc.substring(0, 25) + "...";
					}
					msg.description = desc;
					msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
					// 构造一个Req
					SendMessageToWX.Req req = new SendMessageToWX.Req();
					// Gives an id such as "webpage" followed by the current milliseconds, so
					// repeated sends get different ids.
					req.transaction = buildTransaction("webpage");
					req.message = msg;
					Constants.api.sendReq(req);
				}
			}
		} catch (Exception e1) {
			Log.e("test", e1.getMessage());
		}
	}

	/**
	 * Answers a message request that came from WeChat, using the stored Constants.tra as the
	 * transaction id, then sends a broadcast. The url is shared without the marker that sendByReq
	 * adds.
	 */
	private void sendByResp() {
		try {
			// Same check as sendByReq: the current page's image must have a load requested before
			// anything is sent.
			LoadingImageView liv = (LoadingImageView) ((LinearLayout) ((FrameLayout) this.mSwipeView.getChildContainer().getChildAt(this.mSwipeView.getCurrentPage())).getChildAt(0)).getChildAt(0);
			if (!liv.isDownload()) {
				Toast.makeText(this, this.getResources().getString(R.string.has_not_download), Toast.LENGTH_SHORT).show();
			} else {
				if (Constants.api == null) {
					Constants.api = WXAPIFactory.createWXAPI(this, this.getResources().getString(R.string.wx_app_id));
				}
				// 处理图片大小
				Drawable dw = ((LoadingImageView) ((LinearLayout) ((FrameLayout) this.mSwipeView.getChildContainer().getChildAt(this.mSwipeView.getCurrentPage())).getChildAt(0)).getChildAt(0)).getIV().getDrawable();
				Bitmap thumbBmp = Bitmap.createScaledBitmap(((BitmapDrawable) dw).getBitmap(), 114, 114, true);
				// 初始化一个WXWebpageObject对象
				WXWebpageObject webpage = new WXWebpageObject();
				webpage.webpageUrl = this.url;
				// 用WXWebpageObject对象初始化一个WXMediaMessage对象
				WXMediaMessage msg = new WXMediaMessage(webpage);
				msg.title = productName;
				String desc = AppUtil.Html2Text(data);
				if (desc != null && desc.length() > 25) {
					desc = desc.substring(0, 25) + "...";
				}
				msg.description = desc;
				msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
				// 构造一个Resp
				GetMessageFromWX.Resp resp = new GetMessageFromWX.Resp();
				// Reuses the pending request's transaction id so that WeChat can match this reply
				// to it.
				resp.transaction = Constants.tra;
				resp.message = msg;
				Constants.api.sendResp(resp);
				Intent myIntent = new Intent();
				// Broadcasts an otherwise empty intent carrying the value of action, right after
				// the reply is sent.
				myIntent.setAction(action);
				ProductDetailActivity.this.sendBroadcast(myIntent);
			}
		} catch (Exception e1) {
			Log.e("test", e1.getMessage());
		}
	}

	private String buildTransaction(final String type) {
		// For type "webpage" at 123456 ms this returns "webpage123456"; a null type gives just the
		// milliseconds.
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	}

	/**
	 * 
	 * 方法名称：imageViewSetImage<br>
	 * 主要功能：显示图片 语法：imageViewSetImage（LoadingView liv）<br>
	 * 参数说明： （LoadingView liv）; 返回参数说明：
	 * 显示图片的LoadingView
	 */
	private LoadingView imageViewSetImage(LoadingView liv) {
		LoadingView livBack = liv;
		try {
			// The caller must tag child 0 with a ProductPic beforehand; a missing tag throws and
			// the exception is only logged.
			ProductPic productPic = (ProductPic) livBack.getChildAt(0).getTag();

			// Links the picture record back to the view that shows it.
			productPic.setLv(liv);
			livBack = ImageLoaderAddLoadingUtil.instance.setImageDrawableSaveNoCut(productPic.getPic1Path(), productPic.getPic1Url(), liv);
			// Marks the view as downloaded right after the load is requested. The WeChat paths
			// read this flag.
			liv.setDownload(true);
			// If the loader returns a different view, that view is taken out of its parent
			// FrameLayout, and the click listener is attached to it instead.
			if (livBack != liv) {
				if (livBack.getParent() != null) {
					((FrameLayout) livBack.getParent()).removeView(livBack);
				}
			}
			livBack.getChildAt(0).setOnClickListener(onClickListener);
		} catch (Exception e) {
			Log.e("norvevik", e.getMessage());
		}
		return livBack;
	}

	/**
	 * Keeps at most three pages filled at a time: after each change it fills the page beyond
	 * newPage in the travel direction and empties the page beyond oldPage on the far side. Moving
	 * from page 2 to page 3 of 6 fills page 4 and empties page 1, leaving pages 2, 3 and 4.
	 */
	private class SwipeImageLoader implements SwipeView.OnPageChangedListener {

		@Override
		public void onPageChanged(int oldPage, int newPage) {
			// The title is re-cut to the same 8-characters-plus-"..." form on every page change.
			String title = ProductDetailActivity.this.productName;
			// 商品名称过长时截取前八个字符
			if (title.length() > titleCount) {
				title = title.substring(0, titleCount - 2) + "...";
			}
			ProductDetailActivity.this.descTextView.setText(title);
			// 设定当前的页数
			ProductDetailActivity.this.pageTextView.setText((newPage + 1) + "/" + ProductDetailActivity.this.productPics.size());
			// 向后翻页
			if (newPage > oldPage) {

				// The last page has no next page to fill; page count equals the picture count,
				// since one frame was added per picture.
				if (newPage != ProductDetailActivity.this.mSwipeView.getPageCount() - 1) {
					// 将下一页的数据初始化
					ProductPic productPic = ProductDetailActivity.this.productPics.get(newPage + 1);
					LinearLayout ll = (LinearLayout) ProductDetailActivity.this.inflater.inflate(R.layout.product_detail_item, null);
					// 赋给图片容器
					LoadingView liv = (LoadingImageView) ll.findViewById(R.id.product_detail_ImageView);
					// 设置图片资源
					liv.setImageViewSource(ProductDetailActivity.this.bitmap);
					// 设置Tag，在点击时候求Tag值
					liv.getChildAt(0).setTag(productPic);
					// 设置图片监听器，在点击中被调用
					liv.getChildAt(0).setOnClickListener(onClickListener);
					imageViewSetImage(liv);
					// 设置图片的描述
					TextView tv = (TextView) ll.findViewById(R.id.product_detail_desc);
					ProductDetailActivity.this.initDesc(tv, ProductDetailActivity.this.productPics.get(newPage + 1).getPicDesc());
					// 将图片和图片描述加入下一页
					((FrameLayout) ProductDetailActivity.this.mSwipeView.getChildContainer().getChildAt(newPage + 1)).addView(ll);

				}
				// 如果不是第一页,删除前一页数据中的所有组件
				if (oldPage != 0) {
					((FrameLayout) ProductDetailActivity.this.mSwipeView.getChildContainer().getChildAt(oldPage - 1)).removeAllViews();
				}
				// 向前翻页
			} else {
				// Page 0 has no previous page to fill.
				if (newPage != 0) {
					// 将上一页的数据初始化
					ProductPic productPic = ProductDetailActivity.this.productPics.get(newPage - 1);
					LinearLayout ll = (LinearLayout) ProductDetailActivity.this.inflater.inflate(R.layout.product_detail_item, null);
					// 赋给图片容器
					LoadingView liv = (LoadingImageView) ll.findViewById(R.id.product_detail_ImageView);
					// 设置图片资源
					liv.setImageViewSource(ProductDetailActivity.this.bitmap);
					// 设置Tag，在点击时候求Tag值
					liv.getChildAt(0).setTag(productPic);
					// 设置图片监听器，在点击中被调用
					liv.getChildAt(0).setOnClickListener(onClickListener);
					imageViewSetImage(liv);
					// 设置图片的描述
					TextView tv = (TextView) ll.findViewById(R.id.product_detail_desc);
					ProductDetailActivity.this.initDesc(tv, ProductDetailActivity.this.productPics.get(newPage - 1).getPicDesc());
					// 将图片和图片描述加入上一页
					((FrameLayout) ProductDetailActivity.this.mSwipeView.getChildContainer().getChildAt(newPage - 1)).addView(ll);
				}
				// 如果不是最后一页,删除后一页数据中的所有组件
				if (oldPage != ProductDetailActivity.this.mSwipeView.getPageCount() - 1) {
					((FrameLayout) ProductDetailActivity.this.mSwipeView.getChildContainer().getChildAt(oldPage + 1)).removeAllViews();
				}
			}
		}
	}
	/**
	 * 按钮点击事件
	 */
	private View.OnClickListener btnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Dispatches on the view id; each branch catches and logs its own failures, so a
			// failing button does not close the screen.
			switch (v.getId()) {
			// 返回按钮
			case R.id.top_return_Button:
				ProductDetailActivity.this.finish();
				break;
			// 分享按钮
			case R.id.share_ll:
				try {
					Intent intentShare = new Intent(ProductDetailActivity.this, ShareListActivity.class);
					intentShare.putExtra("content", ProductDetailActivity.this.url);
					intentShare.putExtra("title", ProductDetailActivity.this.productName);
					// Looks up the disk-cache file for the current page's picture url and shares
					// its path together with the product url and name.
					String picPath = ImageLoader.getInstance().getDiscCache().get(ProductDetailActivity.this.productPics.get(ProductDetailActivity.this.mSwipeView.getCurrentPage()).getPic1Url()).getAbsolutePath();
					intentShare.putExtra("picPath", picPath);
					ProductDetailActivity.this.startActivity(intentShare);
				} catch (Exception e) {
					Log.e("norvevik", e.getMessage());
				}
				break;
			// 微信好友的按钮
			case R.id.wx_ll:
				try {
					// Shows the options from the send_weixin_item array; only the first one (index
					// 0) does anything.
					MMAlert.showAlert(ProductDetailActivity.this, getResources().getString(R.string.share_wx), getResources().getStringArray(R.array.send_weixin_item), null, new MMAlert.OnAlertSelectId() {
						@Override
						public void onClick(int whichButton) {
							switch (whichButton) {
							case MMAlertSelect1:
								// Chooses between replying to a pending WeChat request and
								// starting a new share.
								if (Constants.isFromWX) {
									sendByResp();
								} else {
									sendByReq();
								}
								break;
							default:
								break;
							}
						}
					});
				} catch (Exception e) {
					FileLog.log("ProductDetailActivity.btnClickListener.R.id.wx_ll " + e.getMessage());
				}

				break;
			// 评论按钮
			case R.id.comment_ll:
				try {
					Intent intentComment = new Intent(ProductDetailActivity.this, CommentListActivity.class);
					// Fixed module type 1, which identifies this product module to the comment
					// screen.
					intentComment.putExtra("moduleTypeId", moduleTypeId);
					intentComment.putExtra("moduleId", ProductDetailActivity.this.productId);
					intentComment.putExtra("title", ProductDetailActivity.this.productName);
					// 商品描述
					intentComment.putExtra("descUrl", ProductDetailActivity.this.url);
					ProductDetailActivity.this.startActivity(intentComment);
				} catch (Exception e) {
					FileLog.log("ProductDetailActivity.btnClickListener.R.id.comment_ll " + e.getMessage());
				}
				break;
			// 查看详情的文本按钮
			case R.id.detail_ll:
				try {
					Intent intent = new Intent(ProductDetailActivity.this, ProductDetailInfoActivity.class);
					intent.putExtra("data", data);
					intent.putExtra("title", productName);
					ProductDetailActivity.this.startActivity(intent);

				} catch (Exception e) {
					FileLog.log("ProductDetailActivity.btnClickListener.R.id.detail_ll " + e.getMessage());
				}

				break;
			default:
				break;
			}

		}
	};
	/**
	 * 图片点击事件
	 */
	private long currentTime;
	/**
	 * Time of the last accepted click; 0 means no click has been accepted yet.
	 */
	private long time = 0;
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {

			currentTime = System.currentTimeMillis();
			// 500毫秒内的重复点击不处理
			if (time != 0) {
				// With the last accepted click at 1000 ms, a click at 1300 is dropped and time
				// stays 1000. A click at 1600 passes (600 ≥ 500) and becomes the new reference.
				if ((currentTime - time) < 500) {
					return;
				}
			}
			time = currentTime;
			LoadingView lv = (LoadingView) v.getParent();
			// A click is ignored while the parent LoadingView holds more than one child.
			if (lv.getChildCount() > 1) {
				return;
			}
			Log.v("onClick ", "View" + lv.getChildCount() + "  abc");
			// 产品大图的点击事件，将大图全部显示出来
			ProductPic productPic = (ProductPic) v.getTag();
			Intent intent = new Intent(ProductDetailActivity.this, PrettyPicBigImgActivity.class);
			intent.putExtra("url", ProductDetailActivity.this.url);
			intent.putExtra("picPath", productPic.getPic1Path());
			intent.putExtra("picUrl", productPic.getPic1Url());
			intent.putExtra("title", productName);
			// 帅哥、美女
			intent.putExtra("isPrettyPic", true);
			ProductDetailActivity.this.startActivity(intent);

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// The receiver only accepts broadcasts from senders holding the PUSH_MESSAGE permission.
		IntentFilter filter = new IntentFilter();
		filter.addAction(ProductDetailActivity.class.getName());
		// Listens for broadcasts whose action is this class's full name, from onStart to onStop.
		registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);
	}

	@Override
	protected void onStop() {
		// Matches the registration in onStart, so the receiver is active only while the activity
		// is started.
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
