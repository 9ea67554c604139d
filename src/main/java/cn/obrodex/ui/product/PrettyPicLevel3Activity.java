/*
 * Shows one product's pictures as swipeable pages under a "name(current/total)" title, and keeps
 * images only on the visible page and its neighbours. onCreate reads productId, url and
 * productName from the launching Intent and fetches the picture list. It then builds one empty
 * FrameLayout per picture and fills the first two. On each page change SwipeImageLoader fills the
 * next neighbour and empties the page two steps behind. Tapping a picture opens
 * PrettyPicBigImgActivity, and the return button finishes the activity.
 */
package cn.obrodex.ui.product;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obrodex.BaseActivity;
import cn.obrodex.dataaccess.bean.ProductPic;
import cn.obrodex.service.product.PrettyPicServiceimpl;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import cn.norvevik.component.LoadingImageView;
import cn.norvevik.component.LoadingView;
import cn.minevo.Manifest;
import cn.minevo.R;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

public class PrettyPicLevel3Activity extends BaseActivity {

	private TextView descTextView; // 图片描述
	private ImageView backImageView; // 返回按钮

	private SwipeView mSwipeView;

	private List<ProductPic> productPics; // 图片列表

	// 接收参数
	private int productId = 0;
	private String url = "";
	private String productName;

	/**
	 * Longer names are cut to titleCount - 2 characters plus "...", so a 12-character name shows
	 * as its first 8 characters followed by "...".
	 */
	private final int titleCount = 10; // TextView 显示文字的长度

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Any exception while building the screen is only logged, and the activity stays open with
		// whatever was built; this includes get(0) on an empty picture list.
		try {
			setContentView(R.layout.pretty_pic_level_3);
			Intent intent = this.getIntent();
			productId = intent.getIntExtra("productId", 0);
			url = intent.getStringExtra("url");
			productName = intent.getStringExtra("productName");

			// initData must run first because initPrettyPic reads productPics for the counter and
			// the pages.
			initData();
			backImageView = (ImageView) this
					.findViewById(R.id.top_return_Button);
			backImageView.setOnClickListener(onClickListener);
			descTextView = (TextView) this
					.findViewById(R.id.app_top_TextView);

			mSwipeView = (SwipeView) findViewById(R.id.pretty_pic_level_3_swipe_view);
			PageControl mPageControl = (PageControl) findViewById(R.id.pretty_pic_level_3_page_control);

			initPrettyPic();
			mSwipeView.setPageControl(mPageControl);

		} catch (Exception e) {
			Log.e("norvevik", e.getMessage());
		}
	}

	/**
	 * 初始化数据
	 */
	private void initData() {

		PrettyPicServiceimpl picServiceimpl = new PrettyPicServiceimpl(this);
		productPics = picServiceimpl.getPicList(productId);
	}

	/**
	 * 初始化商品PrettyPic图片列表
	 */
	private void initPrettyPic() {
		String title = productName;
		if (title.length() > this.titleCount) {
			title = title.substring(0, this.titleCount - 2) + "...";
		}
		descTextView.setText(title + "(" + 1 + "/" + productPics.size() + ")");

		// 每张图片添加一个空页面
		for (int i = 0; i < productPics.size(); i++) {
			mSwipeView.addView(new FrameLayout(this));
		}

		// 初始化前两页图片
		LoadingView firstView = new LoadingImageView(this,
				BitmapFactory.decodeResource(getResources(),
						R.drawable.pretty_big_default), false);
		// The ProductPic is stored as the tag of the inner image view, where imageViewSetImage and
		// the click listener read it back.
		firstView.getChildAt(0).setTag(productPics.get(0));
		firstView.getChildAt(0).setOnClickListener(onClickListener);
		firstView = imageViewSetImage(firstView);
		((FrameLayout) mSwipeView.getChildContainer().getChildAt(0))
				.addView(firstView);

		if (productPics.size() > 1) {
			LoadingView secondView = new LoadingImageView(this,
					BitmapFactory.decodeResource(getResources(),
							R.drawable.pretty_big_default), false);
			secondView.getChildAt(0).setTag(productPics.get(1));
			secondView.getChildAt(0).setOnClickListener(onClickListener);
			secondView = imageViewSetImage(secondView);
			((FrameLayout) mSwipeView.getChildContainer().getChildAt(1))
					.addView(secondView);
		}

		SwipeImageLoader mSwipeImageLoader = new SwipeImageLoader();
		mSwipeView.setOnPageChangedListener(mSwipeImageLoader);
	}

	/**
	 * On a swipe from page 1 to page 2 of five, page 3 is filled and page 0 cleared. On a swipe
	 * from 2 back to 1, page 0 is filled and page 3 cleared. No page is filled past either end,
	 * and none is cleared when the old page was at the edge.
	 */
	private class SwipeImageLoader implements SwipeView.OnPageChangedListener {
		@Override
		public void onPageChanged(int oldPage, int newPage) {
			String title = productName;
			if (title.length() > titleCount) {
				title = title.substring(0, titleCount - 2) + "...";
			}
			descTextView.setText(title + "(" + (newPage + 1) + "/"
					+ productPics.size() + ")");

			if (newPage > oldPage) {
				// 向右翻页
				if (newPage != mSwipeView.getPageCount() - 1) {
					LoadingView v = new LoadingImageView(
							PrettyPicLevel3Activity.this,
							BitmapFactory.decodeResource(getResources(),
									R.drawable.pretty_big_default), false);
					ProductPic productPic = productPics.get(newPage + 1);
					v.getChildAt(0).setTag(productPic);
					v.getChildAt(0).setOnClickListener(onClickListener);
					v = imageViewSetImage(v);
					((FrameLayout) mSwipeView.getChildContainer().getChildAt(
							newPage + 1)).addView(v);
				}
				if (oldPage != 0) {
					((FrameLayout) mSwipeView.getChildContainer().getChildAt(
							oldPage - 1)).removeAllViews();
				}
			} else {
				// 向左翻页
				if (newPage != 0) {
					LoadingView v = new LoadingImageView(
							PrettyPicLevel3Activity.this,
							BitmapFactory.decodeResource(getResources(),
									R.drawable.pretty_big_default), false);
					ProductPic productPic = productPics.get(newPage - 1);
					v.getChildAt(0).setTag(productPic);
					v.getChildAt(0).setOnClickListener(onClickListener);
					v = imageViewSetImage(v);
					((FrameLayout) mSwipeView.getChildContainer().getChildAt(
							newPage - 1)).addView(v);
				}
				if (oldPage != mSwipeView.getPageCount() - 1) {
					((FrameLayout) mSwipeView.getChildContainer().getChildAt(
							oldPage + 1)).removeAllViews();
				}

			}
		}
	}

	/**
	 * 初始化ImageView图片
	 */
	private LoadingView imageViewSetImage(LoadingView liv) {
		// Passes the tagged picture's local path and URL to the shared loader, which returns the
		// view to use. If that view is another one already inside a FrameLayout, it is detached so
		// the caller can add it to a new page. The click listener is set again on the returned
		// view.
		LoadingView livBack = liv;
		try {
			ProductPic productPic = (ProductPic) livBack.getChildAt(0)
					.getTag();
			livBack = ImageLoaderAddLoadingUtil.instance
					.setImageDrawableSaveNoCut(productPic.getPic1Path(),
							productPic.getPic1Url(), liv);
			if (livBack != liv && livBack.getParent() != null) {
				((FrameLayout) livBack.getParent()).removeView(livBack);
			}
			livBack.getChildAt(0).setOnClickListener(onClickListener);
		} catch (Exception e) {
			Log.e("norvevik", e.getMessage());
		}
		return livBack;
	}

	// 点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {
			// Only the return button is matched by id; any other view is taken to be a picture
			// carrying a ProductPic tag.
			if (v.getId() == R.id.top_return_Button) {
				// 返回按钮
				finish();

			} else {
				// 点击图片
				ProductPic productPic = (ProductPic) v.getTag();
				Intent intent = new Intent(PrettyPicLevel3Activity.this,
						PrettyPicBigImgActivity.class);
				// The url received at start is passed on unchanged, together with the full,
				// untruncated product name.
				intent.putExtra("url", url);
				intent.putExtra("picPath", productPic.getPic1Path());
				intent.putExtra("picUrl", productPic.getPic1Url());
				intent.putExtra("title", productName);
				intent.putExtra("isPrettyPic", true);
				PrettyPicLevel3Activity.this.startActivity(intent);
			}

		}
	};

	@Override
	protected void onStart() {
		super.onStart();
		// Matches broadcasts whose action is this class's name, sent only by holders of the
		// PUSH_MESSAGE permission.
		IntentFilter filter = new IntentFilter();
		filter.addAction(PrettyPicLevel3Activity.class.getName());
		this.registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);
	}

	@Override
	protected void onStop() {
		// Pairs with the registration in onStart, so the receiver is active only between start and
		// stop.
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

}
