/*
 * Shows the top-level picture categories on three galleries: a front FlingGallery with a page
 * indicator, stacked over two side-by-side FlingGalleryBack galleries that list the categories in
 * reverse order. onCreate builds an empty root layout and calls init, which shows a loading
 * indicator and asks NetDataLoader for data. The callback reads the categories with parent 0 and
 * builds the galleries if there are any. It then removes the indicator and sets isLoaded. Until
 * then touches are dropped; after that each touch goes to all three galleries before normal
 * dispatch, and a tap on a front item opens the next level.
 */
package cn.obrodex.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.dataaccess.bean.CategoryBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.product.PrettyPicServiceimpl;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import cn.obrodex.util.NetDataLoader;
import cn.norvevik.component.FlingGallery;
import cn.norvevik.component.FlingGalleryBack;
import cn.norvevik.component.LoadingImageView;
import cn.norvevik.component.LoadingUI;
import cn.norvevik.component.LoadingView;
import cn.minevo.R;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.PrettyPageControl;

/**
 * 实体
 * 
 */
public class PrettyPicSolidActivity extends Activity {

	private FlingGallery mGallery1; // 首页
	private FlingGalleryBack mGallery2; // 从左边进入
	private FlingGalleryBack mGallery3; // 从右边进入

	private PrettyPageControl mPageControl;
	private List<CategoryBean> categoryList;
	private LoadingUI prettyLoadingUI; // 装载动画
	private FrameLayout layout;
	private FrameLayout mlayout;
	private LinearLayout mlLayout;
	private Bitmap smallBitmap;
	private boolean isLoaded;
	private NetDataLoader netDataLoader;
	private DisplayMetrics dm;

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		try {
			// Returning false before loading ends drops the touch without passing it to any view.
			if (!isLoaded) {
				return false;
			}
			// The galleries exist only after initPrettyPic has run, and that is skipped when no
			// categories are loaded.
			if (mGallery1 != null && mGallery3 != null && mGallery2 != null) {
				// Each touch is fed to the back galleries and then the front one; an exception is
				// logged and normal dispatch still follows.
				mGallery2.onGalleryTouchEvent(ev);
				mGallery3.onGalleryTouchEvent(ev);
				mGallery1.onGalleryTouchEvent(ev);
			}

		} catch (Exception e) {
			FileLog.log("PrettyPicActivity.dispatchTouchEvent "
					+ e.getMessage());
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return super.onTouchEvent(event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		netDataLoader = new NetDataLoader();
		dm = getResources().getDisplayMetrics();
		// smallBitmap is the placeholder for every category image, and its aspect ratio also sets
		// the size of the front items.
		smallBitmap = ImageDispose.drawableToBitmap(getResources().getDrawable(
				R.drawable.pretty_pic_category));
		mlLayout = new LinearLayout(this.getApplicationContext());
		mlLayout.setGravity(Gravity.CENTER);
		mlayout = new FrameLayout(this.getApplicationContext());
		layout = new FrameLayout(this.getApplicationContext());
		// The root starts empty; init adds the loading indicator and the callback later adds the
		// galleries to it.
		setContentView(layout);
		init();

	}

	/**
	 * 初始化画廊视图
	 */
	private void initPrettyPic() {

		mPageControl = new PrettyPageControl(this);
		mPageControl.setOrientation(LinearLayout.HORIZONTAL);
		mPageControl.setGravity(Gravity.CENTER_HORIZONTAL);

		mGallery1 = new FlingGallery(this);
		// The array holds one null string per category and only supplies the item count. getView
		// ignores convertView and builds a new item for every position.
		mGallery1.setAdapter(new ArrayAdapter<String>(this
				.getApplicationContext(),
				android.R.layout.simple_list_item_1, new String[categoryList
						.size()]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Log.d("111", "count=" + position);
				return new GalleryViewFrontItem(getApplicationContext(),
						position);
			}
		});
		mGallery1.setPageControl(mPageControl);

		mGallery2 = new FlingGalleryBack(this);
		mGallery2.setCurrentPosition(1);

		mGallery2.setAdapter(new ArrayAdapter<String>(this
				.getApplicationContext(),
				android.R.layout.simple_list_item_1, new String[categoryList
						.size()]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Log.d("PrettyPicActivity", "mGallery2 count=" + position);
				return new GalleryViewBackItem(getApplicationContext(),
						position);
			}
		});

		mGallery3 = new FlingGalleryBack(this);
		mGallery3.setCurrentPosition(2);

		mGallery3.setAdapter(new ArrayAdapter<String>(this
				.getApplicationContext(),
				android.R.layout.simple_list_item_1, new String[categoryList
						.size()]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				Log.d("PrettyPicActivity", "mGallery3 count=" + position);
				return new GalleryViewBackItem(getApplicationContext(),
						position);
			}
		});

		LinearLayout lLayout = new LinearLayout(this.getApplicationContext());
		lLayout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lLayoutParams.gravity = Gravity.CENTER;
		lLayoutParams.weight = 2;

		// Equal weight 2 on both back galleries gives each half of the row's width.
		lLayout.addView(mGallery2, lLayoutParams);
		lLayout.addView(mGallery3, lLayoutParams);

		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		layoutParams.gravity = Gravity.CENTER;
		// mGallery1 is added after the row of back galleries, so the FrameLayout draws it above
		// them.
		mlayout.addView(lLayout, layoutParams);
		mlayout.addView(mGallery1, layoutParams);
		mlLayout.setOrientation(LinearLayout.VERTICAL);
		mlLayout.addView(mlayout);
		mlLayout.addView(mPageControl);

		layout.addView(mlLayout, layoutParams);
	}

	/**
	 * 初始化PrettyPic图片数据
	 * 
	 */
	private void init() {
		try {
			// Cleared before the load starts, so touches are ignored until the callback sets it
			// again.
			isLoaded = false;
			prettyLoadingUI = new LoadingUI(this, getResources().getString(
					R.string.loading_tip));
			FrameLayout.LayoutParams pbLP = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.WRAP_CONTENT,
					FrameLayout.LayoutParams.WRAP_CONTENT);
			pbLP.gravity = Gravity.CENTER;
			layout.addView(prettyLoadingUI, pbLP);

			NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {
				@Override
				public void dataLoaded(BaseService baseService) {

					PrettyPicServiceimpl prettyPicServiceimpl = (PrettyPicServiceimpl) baseService;

					// 获取flingGallery的图片信息
					categoryList = prettyPicServiceimpl.getCategoryList(0);
					// With a null or empty list nothing is built, but the indicator is still
					// removed and isLoaded still set, which leaves an empty screen.
					if (categoryList != null && categoryList.size() > 0) {
						initPrettyPic();
					}
					layout.removeView(prettyLoadingUI);
					isLoaded = true;
				}
			};

			PrettyPicServiceimpl prettyPicServiceimpl = new PrettyPicServiceimpl(
					this);
			netDataLoader.loadData(prettyPicServiceimpl, dataCallback, 0);
		} catch (Exception e) {
			FileLog.log("PrettyPicActivity.init()  " + e.getMessage());
		}
	}

	/**
	 * 前景画廊的图片项
	 */
	private class GalleryViewFrontItem extends FrameLayout {

		private LoadingView liv;

		public GalleryViewFrontItem(Context context, int count) {
			super(context);

			try {
				LayoutParams layoutParams = new LayoutParams(
						LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
				this.setLayoutParams(layoutParams);

				liv = initCategoryDrawable(categoryList.get(count), true);

				// The side of the square is 80% of the screen width scaled by the placeholder's
				// height-to-width ratio. On a 480-pixel-wide screen with a 200x100 placeholder
				// this gives 480 × 0.8 × 100 / 200 = 192 pixels.
				int w = (int) (dm.widthPixels * 0.8 * smallBitmap.getHeight() / smallBitmap
						.getWidth());

				LayoutParams imageLayoutParams = new LayoutParams(w, w);
				imageLayoutParams.gravity = Gravity.CENTER;
				addView(liv, imageLayoutParams);
			} catch (Exception e) {
				FileLog.log("PrettyPicActivity.GalleryViewBackItem()  "
						+ e.getMessage());
				Log.e("PrettyPicActivity",
						"PrettyPicActivity.GalleryViewBackItem()  "
								+ e.getMessage());
			}
		}
	}

	/**
	 * 背景画廊的图片项，按倒序显示分类
	 */
	private class GalleryViewBackItem extends LinearLayout {
		public GalleryViewBackItem(Context context, int position) {
			super(context);

			try {
				LayoutParams layoutParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT);// 页面填充
				this.setLayoutParams(layoutParams);

				// Reverse order: with four categories, position 0 shows category 3 and position 3
				// shows category 0.
				LoadingView liv = initCategoryDrawable(
						categoryList.get((categoryList.size() - 1 - position)
								% categoryList.size()), false);

				// Back items are squares half the screen width on each side.
				LinearLayout.LayoutParams lpLeft = new LinearLayout.LayoutParams(
						dm.widthPixels / 2, dm.widthPixels / 2);
				lpLeft.gravity = Gravity.CENTER;

				addView(liv, lpLeft);
			} catch (Exception e) {
				FileLog.log("PrettyPicActivity.GalleryViewBackItem()  "
						+ e.getMessage());
				Log.e("PrettyPicActivity",
						"PrettyPicActivity.GalleryViewBackItem()  "
								+ e.getMessage());
			}
		}
	}

	/**
	 * 获取分类图片
	 * 
	 * @param categoryBean
	 * @param isClick 是否响应点击
	 * @return
	 */
	private LoadingView initCategoryDrawable(CategoryBean categoryBean,
			boolean isClick) {
		// The loader may return a different view from the one passed in, so the tag and the
		// listener are set on the view it returns; only front items are made clickable.
		LoadingView liv = new LoadingImageView(this, smallBitmap, false);
		liv = ImageLoaderAddLoadingUtil.instance.setImageDrawable(
				categoryBean.getPicPath(), categoryBean.getPicUrl(), liv);
		liv.getChildAt(0).setTag(categoryBean);
		if (isClick) {
			liv.getChildAt(0).setOnClickListener(onPrettyPicClickListener);
		}
		return liv;
	}

	private View.OnClickListener onPrettyPicClickListener = new View.OnClickListener() {
		@Override
		public void onClick(final View v) {

			// Checking isSingleTap keeps a drag or fling across the front gallery from opening a
			// category.
			if (mGallery1 == null || mGallery1.isSingleTap) {
				// mGallery1为空或者点击图片
				CategoryBean categoryBean = (CategoryBean) v.getTag();
				PrettyPicServiceimpl picServiceimpl = new PrettyPicServiceimpl(
						PrettyPicSolidActivity.this);
				// The number of subcategories picks the target. More than one opens
				// PrettyPicLevel2Activity with the category id. Exactly one opens
				// PrettyPicLevel2NoBottomActivity with type 1. None opens it with type 0, plus the
				// product id and the category name as title.
				List<CategoryBean> categoryBeans = picServiceimpl
						.getCategoryList(categoryBean.getId());

				if (categoryBeans.size() > 1) {
					// 第二层列表
					Intent intent = new Intent(PrettyPicSolidActivity.this,
							PrettyPicLevel2Activity.class);
					intent.putExtra("pid", categoryBean.getId());
					PrettyPicSolidActivity.this.startActivity(intent);
				} else if (categoryBeans.size() == 1) {
					// 第三层单个图片列表
					Intent intent = new Intent(PrettyPicSolidActivity.this,
							PrettyPicLevel2NoBottomActivity.class);
					intent.putExtra("pid", categoryBean.getId());
					intent.putExtra("type", 1);
					PrettyPicSolidActivity.this.startActivity(intent);

				} else {
					// 无底部，第三层图片
					Intent intent = new Intent(PrettyPicSolidActivity.this,
							PrettyPicLevel2NoBottomActivity.class);
					intent.putExtra("pid", categoryBean.getId());
					intent.putExtra("type", 0);
					intent.putExtra("productId", categoryBean.getProductId());
					intent.putExtra("title", categoryBean.getName());
					PrettyPicSolidActivity.this.startActivity(intent);

				}

			}
		}
	};

	/** 屏蔽所有按键 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false for every key without calling super, so the Activity's default onKeyDown
		// handling never runs.
		return false;
	}

}
