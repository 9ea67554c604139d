/*
 * Shows 360-degree product views taken from the shared Constants.FULL_VIEW_LIST in one of two
 * modes. With more than one entry, a SwipeView pages through them, and each page shows the entry's
 * first frame. Tapping a page opens FullViewDetailActivity, and SwipeFullViewLoader keeps only the
 * current page and its neighbours filled. With exactly one entry, all its frames are decoded from
 * assets into imgArray, and a horizontal drag handled by FullViewFlipperGestureListener swaps the
 * bitmap of a single ImageView to turn the object. A LoadingUI covers the layout during
 * initFullView, and a receiver is registered between onStart and onStop.
 */
package cn.obrodex.ui.product;

import android.app.ActivityManager;
import android.app.ActivityManager.MemoryInfo;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import cn.obrodex.BaseActivity;
import cn.obrodex.common.util.FileLog;
import cn.obrodex.dataaccess.bean.FullViewBean;
import cn.obrodex.util.Constants;
import cn.norvevik.component.LoadingUI;
import cn.minevo.Manifest;
import cn.minevo.R;

import java.io.IOException;
import java.io.InputStream;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;
import uk.co.jasonfry.android.tools.ui.SwipeView.OnPageChangedListener;

public class FullViewActivity extends BaseActivity {

	private ViewFlipper fullViewFlipper;
	private GestureDetector detector;
	/**
	 * currentImgId is the frame committed at the start of a gesture; tmpCurrentImgId is the frame
	 * shown while dragging, copied back in onDown.
	 */
	private int currentImgId = 0;
	private int tmpCurrentImgId;
	private int distance = 0;
	private Bitmap[] imgArray;
	/**
	 * Pixels of horizontal drag per frame step: SCREEN_WIDTH divided by the frame count.
	 */
	private int averageDistance;
	private String imgName = "";
	private int imgCount = 36;
	private String extName = "";
	private RelativeLayout fullViewLayout;
	private SwipeView fullviewSwipeView;
	private LoadingUI fullviewLoadingUI;
	private LinearLayout fullViewLinearLayout;
	private int scrollCount;
	/**
	 * Opens the 360-degree view of the tapped entry. The view's tag must be the FullViewBean set
	 * in initFullViewDrawable.
	 */
	private View.OnClickListener onFullViewClickListener = new View.OnClickListener() {
		public void onClick(View view) {
			FullViewBean fullViewBean = (FullViewBean) view.getTag();
			Intent intent = new Intent(FullViewActivity.this,
					FullViewDetailActivity.class);
			intent.putExtra("extName", fullViewBean.getExtName());
			intent.putExtra("imgName", fullViewBean.getImgName());
			intent.putExtra("imgCount", fullViewBean.getImgCount());
			FullViewActivity.this.startActivity(intent);
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 限制页面只能以竖屏显示
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			this.setContentView(R.layout.full_view);
			fullViewLinearLayout = (LinearLayout) this
					.findViewById(R.id.full_view_LinearLayout);
			Intent intent = getIntent();
			// 图片名称
			imgName = intent.getStringExtra("imgName");
			// In single-entry mode these extras are overwritten from the list entry.
			imgCount = intent.getIntExtra("imgCount", 36);
			extName = intent.getStringExtra("extName");
			initFullView();
		} catch (Exception e) {
			// Any failure during setup, including one thrown out of initFullView, is only logged.
			Log.e("appvendor", e.getMessage());
		}
	}

	private void initFullView() {
		try {
			// Resets the rotation to the first frame before any images are loaded.
			tmpCurrentImgId = 0;
			this.currentImgId = 0;
			fullViewLayout = (RelativeLayout) this
					.findViewById(R.id.full_view_RelativeLayout);
			fullviewLoadingUI = new LoadingUI(this, this.getResources()
					.getString(R.string.loading_tip));
			RelativeLayout.LayoutParams pbLP = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The loading indicator is centred over the layout and removed at the end of
			// initFullView, unless an exception skips that step.
			fullViewLayout.addView(fullviewLoadingUI, pbLP);

			// The SwipeView and PageControl are added to the layout before the mode is known, so
			// they are present in both modes.
			PageControl mPageControl = setFullViewSwipeView();

			if (Constants.FULL_VIEW_LIST != null
					&& Constants.FULL_VIEW_LIST.size() > 1) {
				// Adds one empty FrameLayout per entry. Only pages 0 and 1 get their image now;
				// later pages are filled by SwipeFullViewLoader as the user swipes.
				for (int i = 0; i < Constants.FULL_VIEW_LIST.size(); i++) {
					fullviewSwipeView.addView(new FrameLayout(this));
				}
				initFullViewDrawable(Constants.FULL_VIEW_LIST.get(0));
				((FrameLayout) fullviewSwipeView.getChildContainer()
						.getChildAt(0)).addView(Constants.FULL_VIEW_LIST.get(0)
						.getIv());
				if (Constants.FULL_VIEW_LIST.size() > 1) {
					initFullViewDrawable(Constants.FULL_VIEW_LIST.get(1));
					((FrameLayout) fullviewSwipeView.getChildContainer()
							.getChildAt(1)).addView(Constants.FULL_VIEW_LIST
							.get(1).getIv());
				}
				fullviewSwipeView.setPageControl(mPageControl);
				SwipeFullViewLoader mSwipeFullViewLoader = new SwipeFullViewLoader();
				fullviewSwipeView.setOnPageChangedListener(mSwipeFullViewLoader);
			} else if (Constants.FULL_VIEW_LIST != null
					&& Constants.FULL_VIEW_LIST.size() > 0) {
				// Single-entry mode takes the name, count and extension from the bean, replacing
				// the intent extras.
				FullViewBean fullViewBean = Constants.FULL_VIEW_LIST.get(0);
				this.imgCount = fullViewBean.getImgCount();
				this.imgName = fullViewBean.getImgName();
				this.extName = fullViewBean.getExtName();
				// Only this branch creates detector; while it is null, onTouchEvent falls back to
				// the default handling.
				if (detector == null) {
					FullViewFlipperGestureListener flipperGestureListener = new FullViewFlipperGestureListener();
					detector = new GestureDetector(flipperGestureListener);
				}

				setfullViewFlipper();
				AssetManager am = this.getAssets();
				// Frame files are numbered from 1 while the array is 0-based, so at i = 0 imgArray
				// holds "images/" + imgName + "1" + extName.
				imgArray = new Bitmap[this.imgCount];
				ActivityManager activityManager = (ActivityManager) this
						.getSystemService(Context.ACTIVITY_SERVICE);
				MemoryInfo mi = new MemoryInfo();
				activityManager.getMemoryInfo(mi);
				Options opts = new BitmapFactory.Options();
				opts.inPreferredConfig = Bitmap.Config.RGB_565;
				opts.inPurgeable = true;
				opts.inInputShareable = true;

				// availMem is in bytes, so the threshold is 60,000,000 bytes; below it each frame
				// is decoded with inSampleSize 10, otherwise at full size.
				if (mi.availMem < 60 * Math.pow(10, 6)) {// 可用内存小于60m时缩小图片较小尺寸
					opts.inSampleSize = 10;
				} else {
					opts.inSampleSize = 1;
				}

				for (int i = 0; i < imgArray.length; i++) {
					try {
						InputStream frame = am.open("images/" + this.imgName + (i + 1)
								+ this.extName);
						imgArray[i] = BitmapFactory.decodeStream(frame, null, opts);
						frame.close();
					} catch (Exception e) {
						// A frame that fails to open or decode is logged and its slot is left
						// null, so that frame shows nothing.
						FileLog.log("FullViewActivity.initFullView "
								+ e.getMessage());
					}
				}
				// Only one ImageView is ever added to the flipper; rotation replaces its bitmap
				// rather than flipping between views.
				ImageView iv = new ImageView(this);
				iv.setImageBitmap(imgArray[currentImgId]);
				fullViewFlipper.addView(iv);
				scrollCount = this.imgCount;
				// Uses integer division: with a 720-pixel screen and 36 frames, each 20 pixels of
				// drag moves one frame.
				averageDistance = Constants.SCREEN_WIDTH / scrollCount;
			}
			// Reached in both modes, and also when the list is null or empty, in which case only
			// the empty pager and page control remain.
			fullViewLayout.removeView(fullviewLoadingUI);
		} catch (Exception e) {
			FileLog.log("ProductIndexActivity.initFullView " + e.getMessage());
		}
	}

	/**
	 * detector is set only in the single-entry branch of initFullView; in pager mode the touch gets
	 * the default handling.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 手势事件
		return detector == null ? super.onTouchEvent(event) : detector.onTouchEvent(event);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Returns false without calling super, so the Activity's default key handling is skipped
		// for every key.
		return false;
	}

	private class FullViewFlipperGestureListener implements OnGestureListener {

		public boolean onDown(MotionEvent e) {
			// Commits the frame reached in the previous drag, so the new drag starts from it.
			currentImgId = tmpCurrentImgId;
			return true;
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			return false;
		}

		public void onLongPress(MotionEvent e) {

		}

		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			// e1 is the gesture's down event, so distance covers the whole drag, not the last
			// step. Example with averageDistance 20 and currentImgId 0: dragging left 100 pixels
			// gives 100 / 20 = 5, then (0 - 5) % 36 = -5, wrapped to 31; dragging right 60 pixels
			// gives -3 and frame 3.
			distance = ((int) (e1.getX() - e2.getX())) / averageDistance;
			Log.v("appvendor", "distance = " + distance);
			tmpCurrentImgId = (currentImgId - distance) % imgCount;
			// Java's % keeps the sign of the dividend, so a negative result is shifted into
			// 0..imgCount-1.
			if (tmpCurrentImgId < 0)
				tmpCurrentImgId = imgCount + tmpCurrentImgId;
			((ImageView) fullViewFlipper.getCurrentView())
					.setImageBitmap(imgArray[tmpCurrentImgId]);
			return false;
		}

		public void onShowPress(MotionEvent e) {

		}

		public boolean onSingleTapUp(MotionEvent e) {
			return false;
		}

	}

	private void initFullViewDrawable(FullViewBean fullViewBean) {
		try {
			ImageView iv = new ImageView(this);
			// The placeholder drawable is replaced below by frame 1 of the entry.
			iv.setImageResource(R.drawable.pretty_pic_category);
			AssetManager am = this.getAssets();
			try {
				BitmapFactory.decodeStream(am.open("images/"
						+ fullViewBean.getImgName() + "1"
						+ fullViewBean.getExtName()));
			} catch (Exception e) {
				FileLog.log(e.getMessage());
			}
			iv.setImageBitmap(BitmapFactory.decodeStream(am.open("images/"
					+ fullViewBean.getImgName() + "1"
					+ fullViewBean.getExtName())));
			// The tag carries the bean to onFullViewClickListener, and the view is cached in the
			// bean so SwipeFullViewLoader can reuse it instead of decoding again.
			iv.setTag(fullViewBean);
			iv.setOnClickListener(onFullViewClickListener);
			fullViewBean.setIv(iv);
		} catch (IOException e) {
			// If the asset cannot be opened, the bean gets no view.
			e.printStackTrace();
		}
	}

	private void setfullViewFlipper() {
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// Created at runtime and filling the linear layout; used only in single-entry mode.
		fullViewFlipper = new ViewFlipper(this);

		fullViewLinearLayout.addView(fullViewFlipper, lp);
	}

	private class SwipeFullViewLoader implements OnPageChangedListener {
		/**
		 * Keeps at most three pages populated. Example with 6 pages, moving from 2 to 3: page 4 is
		 * filled (decoded first if its bean has no view yet) and page 1 is emptied, leaving 2, 3
		 * and 4. Moving back from 3 to 2 fills page 1 and empties page 4.
		 */
		public void onPageChanged(int oldPage, int newPage) {
			if (newPage > oldPage) {
				if (newPage != fullviewSwipeView.getPageCount() - 1) {
					if (Constants.FULL_VIEW_LIST.get(newPage + 1).getIv() == null) {
						initFullViewDrawable(Constants.FULL_VIEW_LIST
								.get(newPage + 1));
					}
					((FrameLayout) fullviewSwipeView.getChildContainer()
							.getChildAt(newPage + 1))
							.addView(Constants.FULL_VIEW_LIST.get(newPage + 1)
									.getIv());
				}
				// removeAllViews detaches the cached ImageView from its frame, so it can be added
				// to a frame again later.
				if (oldPage != 0) {
					((FrameLayout) fullviewSwipeView.getChildContainer()
							.getChildAt(oldPage - 1)).removeAllViews();
				}
			} else {
				if (newPage != 0) {
					if (Constants.FULL_VIEW_LIST.get(newPage - 1).getIv() == null) {
						initFullViewDrawable(Constants.FULL_VIEW_LIST
								.get(newPage - 1));
					}
					((FrameLayout) fullviewSwipeView.getChildContainer()
							.getChildAt(newPage - 1))
							.addView(Constants.FULL_VIEW_LIST.get(newPage - 1)
									.getIv());
				}
				if (oldPage != fullviewSwipeView.getPageCount() - 1) {
					((FrameLayout) fullviewSwipeView.getChildContainer()
							.getChildAt(oldPage + 1)).removeAllViews();
				}
			}
		}
	}

	private PageControl setFullViewSwipeView() {
		LinearLayout.LayoutParams lpSv = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		lpSv.weight = 2;
		fullviewSwipeView = new SwipeView(this);
		LinearLayout.LayoutParams lpPc = new LinearLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		PageControl pageControl = new PageControl(this);
		pageControl.setGravity(Gravity.CENTER_HORIZONTAL);
		fullViewLinearLayout.addView(fullviewSwipeView, lpSv);
		fullViewLinearLayout.addView(pageControl, lpPc);
		return pageControl;
	}

	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		filter.addAction(FullViewActivity.class.getName());
		// The receiver accepts only broadcasts whose action is this class name, and only from
		// senders holding PUSH_MESSAGE. onStop unregisters it, so each onStart must be paired with
		// an onStop.
		this.registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);
	}

	@Override
	protected void onStop() {
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

}
