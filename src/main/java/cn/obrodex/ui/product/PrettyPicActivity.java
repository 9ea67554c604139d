/*
 * Shows top-level picture categories as pages of a swipe view and opens a second-level screen when
 * one is tapped. onCreate sets the layout and then initPrettyPic puts a centred loading overlay on
 * screen and starts a network load. The load's callback adds one empty FrameLayout per category,
 * fills pages 0 and 1 with image views, and attaches the page control and SwipeImageLoader. As
 * pages change, SwipeImageLoader keeps images only on the current page and its neighbours. The
 * click listener reads a category's children and picks the next activity from how many there are.
 */
package cn.obrodex.ui.product;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.dataaccess.bean.CategoryBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.product.PrettyPicServiceimpl;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import cn.obrodex.util.NetDataLoader;
import cn.norvevik.component.LoadingImageView;
import cn.norvevik.component.LoadingUI;
import cn.norvevik.component.LoadingView;
import cn.minevo.R;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.PrettyPageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

public class PrettyPicActivity extends Activity {

	private NetDataLoader netDataLoader;

	private LoadingUI prettyLoadingUI;
	private RelativeLayout prettyPicLayout;
	private RelativeLayout.LayoutParams pbLP;

	private DisplayMetrics dm;

	private SwipeView prettyPicSwipeView;

	/**
	 * Set in the load callback and read by SwipeImageLoader; index i matches page i of the swipe
	 * view.
	 */
	private List<CategoryBean> categoryList;

	private PrettyPageControl mPageControl;

	private LinearLayout mlLayout;

	private Bitmap smallBitmap;

	private boolean isLoaded;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		netDataLoader = new NetDataLoader();
		dm = getResources().getDisplayMetrics();
		smallBitmap = ImageDispose.drawableToBitmap(getResources().getDrawable(
				R.drawable.pretty_pic_category));
		// The content view must be set before initPrettyPic, whose findViewById calls look up
		// views in it.
		setContentView(R.layout.pretty_pic);

		initPrettyPic();
	}

	private void initPrettyPic() {
		prettyPicLayout = (RelativeLayout) findViewById(R.id.pretty_pic_RelativeLayout);
		prettyLoadingUI = new LoadingUI(this, getResources().getString(
				R.string.loading_tip));
		pbLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		// The overlay stays until the load callback removes it, even when the list comes back
		// empty.
		prettyPicLayout.addView(prettyLoadingUI, pbLP);
		PageControl mPageControl = (PageControl) findViewById(R.id.pretty_pic_index_page_control);
		prettyPicSwipeView = (SwipeView) findViewById(R.id.pretty_pic_index_swipe_view);
		NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {

			@Override
			public void dataLoaded(BaseService baseService) {
				PrettyPicServiceimpl prettyPicServiceimpl = (PrettyPicServiceimpl) baseService;
				// Passes 0 as the id where the click handler passes a tapped category's id to get
				// its children.
				categoryList = prettyPicServiceimpl.getCategoryList(0);
				if (categoryList != null && categoryList.size() > 0) {
					// One empty frame per category makes the page count equal the list size, but
					// only the first two pages get images now; with 5 categories, 5 frames are
					// added and only pages 0 and 1 are filled.
					for (int i = 0; i < categoryList.size(); i++) {
						prettyPicSwipeView
								.addView(new FrameLayout(PrettyPicActivity.this));
					}
					initCategoryDrawable(categoryList.get(0));
					FrameLayout firstChild = (FrameLayout) prettyPicSwipeView
							.getChildContainer().getChildAt(0);
					firstChild.addView(categoryList.get(0).getIv());
					if (categoryList.size() > 1) {
						initCategoryDrawable(categoryList.get(1));
						FrameLayout secondChild = (FrameLayout) prettyPicSwipeView
								.getChildContainer().getChildAt(1);
						secondChild.addView(categoryList.get(1).getIv());
					}
					// Set after every page frame is added.
					prettyPicSwipeView.setPageControl(mPageControl);
					SwipeImageLoader mSwipeImageLoader = new SwipeImageLoader();
					prettyPicSwipeView
							.setOnPageChangedListener(mSwipeImageLoader);
				}
				prettyPicLayout.removeView(prettyLoadingUI);
			}
		};
		PrettyPicServiceimpl prettyPicServiceimpl = new PrettyPicServiceimpl(
				this);
		netDataLoader.loadData(prettyPicServiceimpl, dataCallback, 0);
	}

	private View.OnClickListener onPrettyPicClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// The bean was stored as the tag in initCategoryDrawable.
			CategoryBean categoryBean = (CategoryBean) v.getTag();
			List<CategoryBean> categoryBeans = new PrettyPicServiceimpl(
					PrettyPicActivity.this).getCategoryList(categoryBean
					.getId());
			// More than one child opens the second-level list; exactly one opens the no-bottom
			// screen with type 1; none opens it with type 0 plus the product id and title.
			if (categoryBeans.size() > 1) {
				Intent intent = new Intent(PrettyPicActivity.this,
						PrettyPicLevel2Activity.class);
				intent.putExtra("pid", categoryBean.getId());
				startActivity(intent);
			} else if (categoryBeans.size() == 1) {
				Intent intent = new Intent(PrettyPicActivity.this,
						PrettyPicLevel2NoBottomActivity.class);
				intent.putExtra("pid", categoryBean.getId());
				intent.putExtra("type", 1);
				startActivity(intent);
			} else {
				Intent intent = new Intent(PrettyPicActivity.this,
						PrettyPicLevel2NoBottomActivity.class);
				intent.putExtra("pid", categoryBean.getId());
				intent.putExtra("type", 0);
				intent.putExtra("productId", categoryBean.getProductId());
				intent.putExtra("title", categoryBean.getName());
				startActivity(intent);
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Reports every key-down as unhandled and does not call Activity's own onKeyDown.
		return false;
	}

	private void initCategoryDrawable(CategoryBean categoryBean) {
		Bitmap smallBitmap = ImageDispose.drawableToBitmap(getResources()
				.getDrawable(R.drawable.pretty_pic_category));
		// A fresh view is built for each category, with the category bitmap as the placeholder.
		LoadingView liv = new LoadingImageView(this, smallBitmap, false);
		// The view returned by setImageDrawable, given the bean's local path and URL, replaces
		// liv.
		liv = ImageLoaderAddLoadingUtil.instance
				.setImageDrawable(categoryBean.getPicPath(),
						categoryBean.getPicUrl(), liv);
		// Tag and listener go on the first child, so a tap reaches onPrettyPicClickListener, which
		// reads the bean back from the tag.
		liv.getChildAt(0).setTag(categoryBean);
		liv.getChildAt(0).setOnClickListener(onPrettyPicClickListener);
		// Cached on the bean, so SwipeImageLoader only builds a view when getIv returns null.
		categoryBean.setIv(liv);
	}

	// Loads the image of the page next to the new one and clears the page left behind.
	private class SwipeImageLoader implements
			SwipeView.OnPageChangedListener {

		public SwipeImageLoader() {
		}

		@Override
		public void onPageChanged(int oldPage, int newPage) {
			// Forward swipe from page 2 to 3 attaches page 4's image and clears page 1, leaving
			// pages 2 to 4 filled; the last page has no next page to fill.
			if (newPage > oldPage) {
				if (newPage != prettyPicSwipeView.getPageCount() - 1) {
					FrameLayout secondChild;
					if (categoryList.get(newPage + 1).getIv() == null) {
						initCategoryDrawable(categoryList.get(newPage + 1));
					}
					secondChild = (FrameLayout) prettyPicSwipeView
							.getChildContainer().getChildAt(newPage + 1);
					secondChild.addView(categoryList.get(newPage + 1).getIv());
				}
				// Page 0 has no page before it to clear.
				if (oldPage != 0) {
					FrameLayout preChild = (FrameLayout) prettyPicSwipeView
							.getChildContainer().getChildAt(oldPage - 1);
					preChild.removeAllViews();
				}
			} else {
				// Backward swipe from page 3 to 2 attaches page 1's image and clears page 4; page
				// 0 has no previous page.
				if (newPage != 0) {
					FrameLayout secondChild;
					if (categoryList.get(newPage - 1).getIv() == null) {
						initCategoryDrawable(categoryList.get(newPage - 1));
					}
					secondChild = (FrameLayout) prettyPicSwipeView
							.getChildContainer().getChildAt(newPage - 1);
					secondChild.addView(categoryList.get(newPage - 1).getIv());
				}
				// When the old page was the last one, there is no page after it to clear.
				if (oldPage != prettyPicSwipeView.getPageCount() - 1) {
					FrameLayout secondChild = (FrameLayout) prettyPicSwipeView
							.getChildContainer().getChildAt(oldPage + 1);
					secondChild.removeAllViews();
				}
			}
		}
	}
}
