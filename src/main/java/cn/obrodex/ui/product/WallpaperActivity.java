/*
 * Shows wallpapers as pages of up to nine thumbnails in a three by three grid, one page per swipe
 * view page, in a portrait window without a title. onCreate sets the layout and the network
 * loader, then initWallpaperView shows a loading indicator, sizes the cells from the screen
 * constants and asks the loader for the wallpaper list. Its callback stores the list, adds one
 * empty FrameLayout per page and fills only the first two, then attaches SwipeWallpaperLoader.
 * That listener fills the page beside the new one and empties the one left behind. Tapping a
 * thumbnail opens PrettyPicBigImgActivity with that wallpaper's data.
 */
package cn.obrodex.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.dataaccess.bean.WallpaperBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.product.WallpaperServiceimpl;
import cn.obrodex.util.Constants;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import cn.obrodex.util.NetDataLoader;
import cn.norvevik.component.LoadingImageView;
import cn.norvevik.component.LoadingUI;
import cn.norvevik.component.LoadingView;
import cn.minevo.R;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

public class WallpaperActivity extends Activity {
	
	private RelativeLayout layout;
	private SwipeView wallpaperSwipeView;
	private LayoutInflater layoutInflater;
	private List<WallpaperBean> wallpaperlist;
	/**
	 * The defaults of 20 are overwritten by calculateImageSize, which runs before any grid is
	 * built.
	 */
	private int smallImgWidth, smallImgHeight, wGap = 20, hGap = 20;
	/**
	 * Cell i of every page gets id flId[i], so the layout rules can point at earlier cells; ids
	 * repeat across pages because each page is its own RelativeLayout.
	 */
	private int[] flId = {11, 12, 13, 14, 15, 16, 17, 18, 19};
	private NetDataLoader netDataLoader;
	private LoadingUI wallpaperLoadingUI;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);  // 禁止重力感应自动切换屏幕
		try{
			setContentView(R.layout.wallpaper);
			// Created before initWallpaperView, which uses it to start the load.
			netDataLoader = new NetDataLoader();
			layout = (RelativeLayout)this.findViewById(R.id.wallpaper_RelativeLayout);
			initWallpaperView();
		}catch(Exception e){
			Log.e("norvevik", e.getMessage());
		}
		
	}
	
	/**
	 * 壁纸界面初始化显示
	 */
	private void initWallpaperView(){
		try{
			// The indicator is centred over the page and removed at the end of the data callback.
			wallpaperLoadingUI = new LoadingUI(this, this.getResources().getString(R.string.loading_tip));
			RelativeLayout.LayoutParams pbLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			pbLP.addRule(RelativeLayout.CENTER_IN_PARENT); // center progressbar
			layout.addView(wallpaperLoadingUI, pbLP);
				
			wallpaperSwipeView = (SwipeView) this.findViewById(R.id.wallpaper_swipe_view);
			final PageControl mPageControl = (PageControl) this.findViewById(R.id.wallpaper_page_control);
			
			// Must run before the load starts, since initWallpaperImgs reads the computed sizes in
			// the callback.
			calculateImageSize();

			WallpaperServiceimpl wallpaperServiceimpl = new WallpaperServiceimpl(WallpaperActivity.this);
			NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback(){
		
				@Override
				public void dataLoaded(BaseService baseService) {
					try{
						WallpaperServiceimpl wallpaperServiceimpl = (WallpaperServiceimpl)baseService;
						wallpaperlist = wallpaperServiceimpl.getWallpaperList();
						if(wallpaperlist != null && wallpaperlist.size() > 0){
							// For example, 20 wallpapers give 3 pages: 9, 9 and 2 cells.
							int page = calculateSwipeViewCount(wallpaperlist);
							for(int i = 0 ; i < page ; i++){
								// Empty placeholders let the swipe view know the page count; their
								// grids are inflated only when a page is near the visible one.
								wallpaperSwipeView.addView(new FrameLayout(WallpaperActivity.this));
							}
							
							// Kept in a field because SwipeWallpaperLoader inflates later pages
							// with it.
							layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
							// 初始化第一页和第二页的内容
							RelativeLayout ppL2IndexView1 = (RelativeLayout)layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
							initWallpaperImgs(ppL2IndexView1, 0);
							((FrameLayout)wallpaperSwipeView.getChildContainer().getChildAt(0)).addView(ppL2IndexView1);
							
							if(page > 1){
								RelativeLayout ppL2IndexView2 = (RelativeLayout)layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
								initWallpaperImgs(ppL2IndexView2, 1);
								((FrameLayout)wallpaperSwipeView.getChildContainer().getChildAt(1)).addView(ppL2IndexView2);
							}
							
							// Attached only after pages 0 and 1 are filled, so the first swipe can
							// fill page 2.
							SwipeWallpaperLoader mSwipeImageLoader = new SwipeWallpaperLoader();
							wallpaperSwipeView.setOnPageChangedListener(mSwipeImageLoader);
							wallpaperSwipeView.setPageControl(mPageControl);
						}
					}catch(Exception e){
						Log.e("norvevik", "ProductIndex.initWallpaperView.dataCallback " + e.getMessage());
					}
					// Placed after the catch, so the indicator goes away on an empty list or an
					// error too.
					layout.removeView(wallpaperLoadingUI);
				}
			};
			netDataLoader.loadData(wallpaperServiceimpl, dataCallback, 0);
			
		}catch(Exception e){
			Log.e("norvevik", e.getMessage());
		}
		
	}
	
	/**
	 * 根据offset去填充相应的数据
	 * @param relativeLayout
	 * @param offset
	 */
	private void initWallpaperImgs(RelativeLayout relativeLayout, int offset){
		// 获取壁纸默认的缩略图，宽度，高度要根据该值的大小进行调整
		Bitmap smallBitmap = ImageDispose.drawableToBitmap(getResources().getDrawable(R.drawable.pretty_pic_product_small));
		// The default thumbnail is scaled to the cell size and shared as the placeholder by every
		// cell of the page.
		smallBitmap = ImageDispose.zoomBitmap(smallBitmap, smallImgWidth, smallImgHeight);
		
		// Cells on this page are the smaller of 9 and what is left after earlier pages, e.g. 20
		// wallpapers at offset 2 give 20 - 18 = 2 cells.
		int size = ((wallpaperlist.size() - offset * 9) > 9)?9:(wallpaperlist.size() - offset * 9);
		for(int i = 0 ; i < size ; i++){
			RelativeLayout.LayoutParams lpSmall = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  
			LoadingView liv = new LoadingImageView(this, smallBitmap, false);
				// The bean rides on the clickable child as its tag; imageViewSetImage and the
				// click listener read it back from there.
				liv.getChildAt(0).setTag(wallpaperlist.get(offset*9+i));
				liv.setId(flId[i]);
				liv = imageViewSetImage(liv);
				// Cells 0 to 2 form the top row, 3 to 5 the middle and 6 to 8 the bottom; each
				// cell is placed against earlier ids, with wGap to its left in a row and hGap
				// above the first cell of a row.
				switch(i){
					case 0:
						lpSmall.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						lpSmall.setMargins(0, hGap, 0, 0);
						break;
					case 1:
						lpSmall.addRule(RelativeLayout.RIGHT_OF, flId[0]);
						lpSmall.addRule(RelativeLayout.ALIGN_BOTTOM, flId[0]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 2:
						lpSmall.addRule(RelativeLayout.RIGHT_OF, flId[1]);
						lpSmall.addRule(RelativeLayout.ALIGN_BOTTOM, flId[0]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 3:
						lpSmall.addRule(RelativeLayout.BELOW, flId[0]);
						lpSmall.addRule(RelativeLayout.ALIGN_LEFT, flId[0]);
						lpSmall.setMargins(0, hGap, 0, 0);
						break;
					case 4:
						lpSmall.addRule(RelativeLayout.BELOW, flId[1]);
						lpSmall.addRule(RelativeLayout.RIGHT_OF, flId[3]);
						lpSmall.addRule(RelativeLayout.ALIGN_TOP, flId[3]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 5:
						lpSmall.addRule(RelativeLayout.BELOW, flId[2]);
						lpSmall.addRule(RelativeLayout.RIGHT_OF, flId[4]);
						lpSmall.addRule(RelativeLayout.ALIGN_TOP, flId[3]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 6:
						lpSmall.addRule(RelativeLayout.BELOW, flId[3]);
						lpSmall.addRule(RelativeLayout.ALIGN_LEFT, flId[3]);
						lpSmall.setMargins(0, hGap, 0, 0);
						break;
					case 7:
						lpSmall.addRule(RelativeLayout.BELOW, flId[4]);
						lpSmall.addRule(RelativeLayout.RIGHT_OF, flId[6]);
						lpSmall.addRule(RelativeLayout.ALIGN_TOP, flId[6]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 8:
						lpSmall.addRule(RelativeLayout.BELOW, flId[5]);
						lpSmall.addRule(RelativeLayout.RIGHT_OF, flId[7]);
						lpSmall.addRule(RelativeLayout.ALIGN_TOP, flId[6]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					default:
						break;
				}
				relativeLayout.addView(liv, lpSmall);
		}
	}
	
	/**
	 * 根据从服务端获取的壁纸列表，确定swipeview显示的view的数量
	 * @param wallpaperList
	 * @return
	 */
	private int calculateSwipeViewCount(List<WallpaperBean> wallpaperList){
		int count = 0;
		int size = 0;
		if(wallpaperList != null && wallpaperList.size() != 0){
			size = wallpaperList.size();
			// Rounds up, e.g. 18 gives 2 pages and 19 gives 3; a null or empty list gives 0.
			count = (size%9 == 0)?(size/9):(size/9 + 1);
		}
		return count;
	}
	
	/**
	 * 计算图片的尺寸且根据手机的不同型号进行适配变化
	 */
	private void calculateImageSize(){
		// Three cells take 27/30 of the width and the gaps are 1/40 each, e.g. a width of 480
		// gives cells of 144 and gaps of 12.
		smallImgWidth = Constants.SCREEN_WIDTH * 9 / 30;
		wGap = Constants.SCREEN_WIDTH/40;

		// Takes 152 and 120 pixels off the height before splitting it the same way, e.g. a height
		// of 800 leaves 528, so cells are 158 high with gaps of 13.
		smallImgHeight = (Constants.SCREEN_HEIGHT - 152 - 120)*9/30;
		hGap = (Constants.SCREEN_HEIGHT - 152 - 120)/40;	
	}
	
	private View.OnClickListener onWallpaperClickListener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			// The tag was set in initWallpaperImgs on the same child this listener is attached to.
			WallpaperBean wallpaperBean = (WallpaperBean)v.getTag();
			Intent intent = new Intent(WallpaperActivity.this, PrettyPicBigImgActivity.class);
			// Both "url" and "picUrl" carry the first picture's URL; the grid itself shows the
			// second picture.
			intent.putExtra("url", wallpaperBean.getPic1Url());
			intent.putExtra("picPath", wallpaperBean.getPic1Path());
			intent.putExtra("picUrl", wallpaperBean.getPic1Url());
			intent.putExtra("showBottom", true);
			intent.putExtra("isPrettyPic", false);
			intent.putExtra("title", wallpaperBean.getTitle());
			WallpaperActivity.this.startActivity(intent);
		}
	};
	
	
	/**
	 * 壁纸展示区域处理滑动监听处理类
	 */
	private class SwipeWallpaperLoader implements SwipeView.OnPageChangedListener{
		
		@Override
		public void onPageChanged(int oldPage, int newPage) {
			// Forward: the page after the new one is filled unless the new one is last, and the
			// page two behind is emptied, e.g. moving from 1 to 2 fills 3 and clears 0.
			if(newPage > oldPage){
				if(newPage != wallpaperSwipeView.getPageCount() - 1){
					RelativeLayout r = (RelativeLayout)layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
					initWallpaperImgs(r, (newPage + 1));
					((FrameLayout)wallpaperSwipeView.getChildContainer().getChildAt(newPage + 1)).addView(r);
				}
				
				if(oldPage != 0){
					FrameLayout fl = (FrameLayout)wallpaperSwipeView.getChildContainer().getChildAt(oldPage - 1);
					fl.removeAllViews();
				}
			}else{
				// Backward: the page before the new one is filled unless it is the first, and the
				// page after the old one is emptied, e.g. moving from 2 to 1 fills 0 and clears 3.
				if(newPage != 0){
					RelativeLayout r = (RelativeLayout)layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
					initWallpaperImgs(r, (newPage - 1));
					((FrameLayout)wallpaperSwipeView.getChildContainer().getChildAt(newPage - 1)).addView(r);
				}
				
				if(oldPage != wallpaperSwipeView.getPageCount() - 1){
					FrameLayout fl = (FrameLayout)wallpaperSwipeView.getChildContainer().getChildAt(oldPage + 1);
					fl.removeAllViews();
				}
				
			}
		}
		
	}
	
	/**
	 * Wires the click listener, then has the loader utility fetch the bean's second picture into
	 * the cell; the view it returns replaces the given one, and on an exception the given view is
	 * returned unchanged.
	 */
	private LoadingView imageViewSetImage(LoadingView liv){
		try{
			liv.getChildAt(0).setOnClickListener(onWallpaperClickListener);
			WallpaperBean wallpaperBean = (WallpaperBean)liv.getChildAt(0).getTag();
			liv = ImageLoaderAddLoadingUtil.instance.setImageDrawable(wallpaperBean.getPic2Path(), wallpaperBean.getPic2Url(), liv);
		}catch(Exception e){
			Log.e("norvevik", e.getMessage());
		}
		return liv;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so every key is reported as unhandled
		// here.
		return false;
	}
	
}
