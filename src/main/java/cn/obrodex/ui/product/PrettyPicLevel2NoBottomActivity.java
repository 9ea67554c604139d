/*
 * Shows a portrait screen of product tiles in swipeable pages, and opens a product's detail screen
 * when a loaded tile is tapped. onCreate reads the intent extras and finds the views.
 * initPrettyPic then loads product lists through PrettyPicServiceimpl behind a loading indicator,
 * sizes the tiles from the screen and builds the SwipeView. Page one shows a big tile and up to
 * five small ones, and each later page shows up to nine small tiles, all taken from the first
 * product list. Only the current page and its neighbours hold tile views, and SwipeImageLoader
 * builds and clears pages as the user swipes.
 */
package cn.obrodex.ui.product;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obrodex.BaseActivity;
import cn.obrodex.common.util.FileLog;
import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.dataaccess.bean.CategoryBean;
import cn.obrodex.dataaccess.bean.ProductBean;
import cn.obrodex.service.product.PrettyPicServiceimpl;
import cn.obrodex.util.Constants;
import cn.obrodex.util.FontUtil;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import cn.norvevik.component.LoadingImageView;
import cn.norvevik.component.LoadingUI;
import cn.norvevik.component.LoadingView;
import cn.minevo.Manifest;
import cn.minevo.R;

import java.util.ArrayList;
import java.util.List;

import uk.co.jasonfry.android.tools.ui.PageControl;
import uk.co.jasonfry.android.tools.ui.SwipeView;

public class PrettyPicLevel2NoBottomActivity extends BaseActivity {
	
	/**
	 * Filled by initPrettyPic. Page building reads only the list at index 0, and each tile indexes
	 * into it by its position across the pages.
	 */
	private List<List<ProductBean>> productLists;
	
	private RelativeLayout contentRelativeLayout;
	
	private LoadingUI loadingUI;
	
	private RelativeLayout.LayoutParams pbLP;
	
	private int pid;
	private int productId;
	private String title;
	private long currentTime; 
	
	private RelativeLayout relativeLayout;
	
	/**
	 * Tile sizes in pixels, set by calculateImageSize before any page is built. A big tile covers
	 * two small tiles plus one gap in each direction.
	 */
	private int bigImgWidth;
	private int bigImgHeight;
	private int smallImgWidth;
	private int smallImgHeight;
	
	private SwipeView mSwipeView;
	private PageControl mPageControl;

	/**
	 * Marks a page layout as page one, which initPrettyPicImgs lays out around the big tile.
	 */
	private String indexTag = "index";
	
	private LayoutInflater layoutInflater;
	
	private LinearLayout swipeviewLayout;
	
	private LinearLayout.LayoutParams swipeviewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	private LinearLayout.LayoutParams pagecontrolLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
	
	private ImageView backImageView;
	private TextView titleTextView;
	private TextView descTextView;
	
	/**
	 * Gaps between tiles. calculateImageSize replaces these defaults with values derived from the
	 * screen size.
	 */
	private int wGap = 15;
	private int hGap = 15;
	
	/**
	 * Zero loads a single product list for productId; any other value loads one list per category
	 * under pid.
	 */
	private int type = 0;
	private List<CategoryBean> categorys;
	
	/**
	 * Time in milliseconds of the last click that was let through; zero means no click has been
	 * let through yet.
	 */
	private long time = 0;
	
	/**
	 * View ids given to a page's tiles by position. RelativeLayout rules find siblings by id, so
	 * the ids only need to differ within one page.
	 */
	private int[] imageId = {1,2,3,4,5,6,7,8,9};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		try {
			setContentView(R.layout.pretty_pic_level_2_no_bottom);
			
			Intent intent = getIntent();
			// A missing extra defaults to 0, and getStringExtra gives null when no title was
			// passed.
			pid = intent.getIntExtra("pid", 0);
			type = intent.getIntExtra("type", 0);
			productId = intent.getIntExtra("productId", 0);
			title = intent.getStringExtra("title");
			
			relativeLayout = (RelativeLayout) findViewById(R.id.app_top_bar);
			swipeviewLayout = (LinearLayout) findViewById(R.id.swipeview_layout);
			
			backImageView = (ImageView) findViewById(R.id.top_return_Button);
			backImageView.setOnClickListener( onClickListener );
			titleTextView = (TextView) findViewById(R.id.app_top_TextView);
			
			descTextView = (TextView) findViewById(R.id.desc_textView);
			descTextView.setText("");
			
			// Runs after the views above are found, because calculateImageSize reads
			// relativeLayout and descTextView.
			initPrettyPic();
		}catch(Exception e) {
			Log.e("norvevik", e.getMessage());
			FileLog.log("PrettyPicLevel2.onCreate  "+e.getMessage());
		}
		
	}
	
	
	private void initPrettyPic() {
		try {
			contentRelativeLayout = (RelativeLayout) findViewById(R.id.prtty_pic_level_2_content_relativelayout);
			loadingUI = new LoadingUI(this, getResources().getString(R.string.loading_tip));
			pbLP=new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, 
					RelativeLayout.LayoutParams.WRAP_CONTENT);
			pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			
			contentRelativeLayout.addView(loadingUI, pbLP);
			
			productLists = new ArrayList<List<ProductBean>>();
			
			PrettyPicServiceimpl prettyPicServiceimpl = new PrettyPicServiceimpl(this);
			
			if(type == 0) {
				List<ProductBean> productList = new ArrayList<ProductBean>();
				// The level-two product goes first when the service returns one, so it becomes the
				// big tile on page one.
				ProductBean productBean = prettyPicServiceimpl.getLevelTwoProductBean(productId);
				if(productBean != null)  productList.add(productBean);
				productList.addAll(prettyPicServiceimpl.getProductList(pid,productId));
				productLists.add(productList);
			}else {
				// If the category list is empty, get(0) throws. The catch below logs it, and
				// replaces the loading view with a tip that there is nothing to show.
				categorys = prettyPicServiceimpl.getCategoryList(pid);
				title = categorys.get(0).getName();
				// Lists are added in the order the service returns the categories. The title is
				// overwritten for each category, so the last category's name is shown.
				for(int i=0; i<categorys.size(); i++) {
					title = categorys.get(i).getName();
					List<ProductBean> productList = new ArrayList<ProductBean>();
					ProductBean productBean = prettyPicServiceimpl.getLevelTwoProductBean(categorys.get(i).getProductId());
					if(productBean!=null)productList.add(productBean);
					productList.addAll(prettyPicServiceimpl.getProductList(categorys.get(i).getId(),categorys.get(i).getProductId()));
					productLists.add(productList);
				}
			}
			
			// Must come before initSwipeView, which sizes the tiles from the fields this sets.
			calculateImageSize();
			

			mSwipeView = new SwipeView(this);
			
			mPageControl = new PageControl(this);
			mPageControl.setGravity(Gravity.CENTER_HORIZONTAL);
			

			swipeviewLayoutParams.topMargin = 15;
			swipeviewLayoutParams.weight = 2.0f;
			
			initSwipeView();
			
			// Reached only if everything above succeeds; after an exception the catch removes it.
			contentRelativeLayout.removeView(loadingUI);
			
		} catch (Exception e) {
			FileLog.log("PrettyPicLevel2Activity.initPrettyPic  "+e.getMessage());
			contentRelativeLayout.removeView(loadingUI);
			Toast.makeText(this, R.string.no_data, Toast.LENGTH_SHORT).show();
		}
		
	}
	
	private void initSwipeView() {
		try {
			titleTextView.setText(title);
			// Nothing is built when the first list is missing or empty, and the swipe area is left
			// as it is.
			if(productLists != null && productLists.size() > 0 && productLists.get(0) != null && productLists.get(0).size() >0) {
				String desc = productLists.get(0).get(0).getName();
				// A name of ten or more characters is cut to its first eight plus "...", so a
				// 12-character name shows 8. Names of nine or fewer characters show in full.
				if(desc.length()>=10) desc = desc.substring(0, 8)+"...";
				descTextView.setText(desc);
				// The page control is attached only at the end of this block. A null page control
				// therefore means the pages are not built yet, and a second call won't add them
				// again.
				if (mSwipeView.getPageControl() == null) {
					int page = calculateSwipeViewCount(productLists.get(0));
					
					// One empty frame per page. Frames 0 and 1 are filled now, and
					// SwipeImageLoader fills the others as they come next to the current page.
					for(int i = 0; i<page; i++) {
						FrameLayout l = new FrameLayout(this);
						mSwipeView.addView(l);
					}

					layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					RelativeLayout ppL2IndexView1 = (RelativeLayout) layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
					// The tag selects the page-one layout. The second page gets no tag, so it
					// becomes the grid that starts at product 6.
					ppL2IndexView1.setTag(indexTag);
					initPrettyPicImgs(ppL2IndexView1, 0);
					((FrameLayout)mSwipeView.getChildContainer().getChildAt(0)).addView(ppL2IndexView1);
					
					if(page > 1) {
						RelativeLayout ppL2IndexView2 = (RelativeLayout) layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
						initPrettyPicImgs(ppL2IndexView2, 1);
						((FrameLayout)mSwipeView.getChildContainer().getChildAt(1)).addView(ppL2IndexView2);
					}
					
					SwipeImageLoader mSwipeImageLoader = new SwipeImageLoader(mSwipeView);
					mSwipeView.setOnPageChangedListener(mSwipeImageLoader);
					
					mSwipeView.setPageControl(mPageControl);
					
				}
				// Clearing first stops a repeated call from adding the same views twice.
				swipeviewLayout.removeAllViews();
				swipeviewLayout.addView(mSwipeView, swipeviewLayoutParams);
				swipeviewLayout.addView(mPageControl, pagecontrolLayoutParams);
				
			}
		} catch (Exception e2) {
			FileLog.log("initSwipeView  "+e2.getMessage());
		}
	}
	
	private void calculateImageSize() {
		// With a 480 px screen width, small tiles are 144 wide, wGap is 12 and the big tile is 300
		// wide, so three small tiles and two gaps take 456 px.
		smallImgWidth = Constants.SCREEN_WIDTH*9/30;
		
		wGap = Constants.SCREEN_WIDTH/40;
		
		// The height left after the top bar background, three lines of description text and 22 px
		// is split like the width. With 600 px left, small tiles are 180 high, hGap is 15 and the
		// big tile is 375 high.
		smallImgHeight = (Constants.SCREEN_HEIGHT - relativeLayout.getBackground().getIntrinsicHeight() - FontUtil.getFontHeight(descTextView.getTextSize())*3-22)*9/30;
		
		hGap = (Constants.SCREEN_HEIGHT - relativeLayout.getBackground().getIntrinsicHeight() - FontUtil.getFontHeight(descTextView.getTextSize())*3-22)/40;
		
		bigImgWidth = smallImgWidth*2 + wGap;
		
		bigImgHeight = smallImgHeight*2 + hGap;
	}
	
	// The first page holds 6 products, every further page holds 9.
	private int calculateSwipeViewCount(List<ProductBean> productBeans) {
		int i = 0;
		// A null or empty list gives 0 pages.
		if(productBeans == null || productBeans.size() == 0) {
			return i;
		}
		
		int size = productBeans.size();
		if(productBeans.size() <= 6) {
			i = 1; 
		}else {
			// Products after the first six fill whole pages of nine, with a partial page rounded
			// up. For 16 products there are 10 extras, and 10 % 9 = 1, so there are 10/9 + 2 = 3
			// pages holding 6, 9 and 1. For 15 products there are exactly 2 pages.
			if((size-6) % 9 == 0) {
				i = (size-6)/9 + 1;
			}else {
				i = (size-6)/9 + 2;
			}
		}
		return i;
	}
	
	private void initPrettyPicImgs(RelativeLayout r, int page) {
		try {
			// Placeholder bitmaps are scaled to the tile sizes and stand in until each product
			// picture loads.
			Bitmap b = ImageDispose.drawableToBitmap(getResources().getDrawable(R.drawable.pretty_pic_product_big));
			b = ImageDispose.zoomBitmap(b, bigImgWidth, bigImgHeight);
			Bitmap smallB = ImageDispose.drawableToBitmap(getResources().getDrawable(R.drawable.pretty_pic_product_small));
			smallB = ImageDispose.zoomBitmap(smallB, smallImgWidth, smallImgHeight);
			
			int size;
			// The tag, not the page number, selects the page-one layout. So the frame for page 0
			// must be built from a layout tagged with indexTag.
			if(r.getTag() != null && r.getTag().equals(indexTag)) {
				
				RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(bigImgWidth, bigImgHeight);
				// Product 0 fills the big tile. Each product is stored as the tag of its tile's
				// first child, where imageViewSetImage and the click handler read it.
				LoadingView iv = new LoadingImageView(this, b, false);
				iv.getChildAt(0).setTag(productLists.get(0).get(0));				
				iv.setId(imageId[0]);
				iv = imageViewSetImage(iv);
				r.addView(iv, lp1);
				
				// Page one holds at most six products: the big tile plus up to five small ones.
				if(productLists.get(0).size() > 6 ) {
					size = 6;
				}else {
					size = productLists.get(0).size();
				}
				for(int i=1; i<size; i++) {
					RelativeLayout.LayoutParams lpSmall = new RelativeLayout.LayoutParams(smallImgWidth, smallImgHeight);
					LoadingView iv1 = new LoadingImageView(this, smallB, false);
					iv1.getChildAt(0).setTag(productLists.get(0).get(i));
					iv1.setId(imageId[i]);
					iv1 = imageViewSetImage(iv1);
					
					
					// Tiles 1 and 2 stack in the column to the right of the big tile. Tiles 3, 4
					// and 5 form a row below it: 3 at its left edge, 4 at its right edge, and 5 in
					// the column of tile 2.
					switch(i) {
					case 1:
						lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[0]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 2:
						lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[0]);
						lpSmall.addRule(RelativeLayout.ALIGN_BOTTOM, imageId[0]);
						lpSmall.addRule(RelativeLayout.ALIGN_LEFT, imageId[1]);
						break;
					case 3:
						lpSmall.addRule(RelativeLayout.BELOW, imageId[0]);
						lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[0]);
						lpSmall.addRule(RelativeLayout.ALIGN_LEFT, imageId[0]);
						lpSmall.setMargins(0, hGap, 0, 0);
						break;
					case 4:
						lpSmall.addRule(RelativeLayout.BELOW, imageId[0]);
						lpSmall.addRule(RelativeLayout.ALIGN_RIGHT, imageId[0]);
						lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[3]);
						break;
					case 5:
						lpSmall.addRule(RelativeLayout.BELOW, imageId[0]);
						lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[4]);
						lpSmall.addRule(RelativeLayout.ALIGN_LEFT, imageId[2]);
						lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[3]);
						break;
					}

					r.addView(iv1, lpSmall);
				}
			}else {
				// Page p starts at product (p-1)*9+6 and shows what remains, up to nine. With 30
				// products, page 2 starts at 15 with 15 left, so it shows products 15 to 23.
				if(productLists.get(0).size() - (page-1)*9 - 6 > 9) {
					size = 9;
				}else {
					size = productLists.get(0).size() - (page-1)*9 - 6;
				}
				
				for(int i=0; i<size; i++) {
					RelativeLayout.LayoutParams lpSmall = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					LoadingView iv = new LoadingImageView(this, smallB, false);
					iv.getChildAt(0).setTag(productLists.get(0).get((page-1)*9 + 6 + i));
					iv.setId(imageId[i]);
					iv = imageViewSetImage(iv);
					
					// Tiles fill a three-by-three grid row by row: 0 to 2, then 3 to 5, then 6 to
					// 8. Columns are separated by wGap, and the second and third rows by hGap.
					switch(i) {
					case 0:
						lpSmall.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						break;
					case 1:
						lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[0]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 2:
						lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[1]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 3:
						lpSmall.addRule(RelativeLayout.BELOW, imageId[0]);
						lpSmall.addRule(RelativeLayout.ALIGN_LEFT, imageId[0]);
						lpSmall.setMargins(0, hGap, 0, 0);
						break;
					case 4:
						lpSmall.addRule(RelativeLayout.BELOW, imageId[1]);
						lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[3]);
						lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[3]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 5:
						lpSmall.addRule(RelativeLayout.BELOW, imageId[2]);
						lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[4]);
						lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[3]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 6:
						lpSmall.addRule(RelativeLayout.BELOW, imageId[3]);
						lpSmall.setMargins(0, hGap, 0, 0);
						break;
					case 7:
						lpSmall.addRule(RelativeLayout.BELOW, imageId[4]);
						lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[6]);
						lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[6]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					case 8:
						lpSmall.addRule(RelativeLayout.BELOW, imageId[5]);
						lpSmall.addRule(RelativeLayout.RIGHT_OF, imageId[7]);
						lpSmall.addRule(RelativeLayout.ALIGN_TOP, imageId[6]);
						lpSmall.setMargins(wGap, 0, 0, 0);
						break;
					}
					r.addView(iv, lpSmall);
				}
				
				
			}
						
		}catch(Exception e) {
			// On failure the page keeps whatever tiles were added before the error.
			FileLog.log("initPrettyPicImgs "+e.getMessage());
		}
	}
	
	private LoadingView imageViewSetImage(LoadingView liv) {
		LoadingView livBack = liv;
		try {
			ProductBean productBean = (ProductBean) livBack.getChildAt(0).getTag();
			
			// The loader may return a different LoadingView than the one passed in, and the caller
			// adds whichever one comes back.
			livBack = ImageLoaderAddLoadingUtil.instance.setImageDrawable(productBean.getPicPath(), productBean.getPic(), liv);
			
			// A view that already has a parent cannot be added to another, so a returned view
			// still attached elsewhere is detached first. That parent is cast to RelativeLayout.
			if(livBack != liv && livBack.getParent()!=null ) {
				((RelativeLayout)livBack.getParent()).removeView(livBack);
			}
			// The listener goes on the inner child, whose tag is the product and whose parent the
			// click handler checks.
			livBack.getChildAt(0).setOnClickListener( onClickListener );
		} catch (Exception e) {
			Log.e("norvevik", e.getMessage());
		}
		
		return livBack;
	}
	
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The back button shares this listener with every tile.
			if(v.getId() == R.id.top_return_Button) {
				PrettyPicLevel2NoBottomActivity.this.finish();
			}else {
				// Ignore clicks that follow the previous one within 500 ms
				currentTime=System.currentTimeMillis();
				// With a click let through at 1000 ms, a click at 1300 is dropped and one at 1550
				// passes and becomes the new reference. The time is recorded before the loading
				// check, so a tap on a still-loading tile also starts the window.
				if(time==0 || currentTime - time>=500) {
					time = currentTime;
				}else {
					return;
				}
				// Image still loading
				LoadingView lv = (LoadingView)v.getParent();
				if(lv.getChildCount()>1 ){
					return;
				}
				
				ProductBean productBean = (ProductBean) v.getTag();
				// The detail screen receives the product's name, id, url and description.
				Intent intent = new Intent(new Intent(PrettyPicLevel2NoBottomActivity.this, ProductDetailActivity.class ));
				intent.putExtra("productName", productBean.getName());
				intent.putExtra("productId", productBean.getId());
				intent.putExtra("url", productBean.getUrl());
				intent.putExtra("desc", productBean.getDesc());
				PrettyPicLevel2NoBottomActivity.this.startActivity(intent);
			}
			
		}
	};
	
	// Keeps only the current page and its neighbours populated
	private class SwipeImageLoader implements SwipeView.OnPageChangedListener {

		private SwipeView swipeView;

		public SwipeImageLoader(SwipeView swipeView) {
			this.swipeView = swipeView;
		}

		@Override
		public void onPageChanged(int oldPage, int newPage) {
			// Going forward builds the page after newPage unless newPage is the last, and clears
			// the page before oldPage unless oldPage is the first. Moving from page 2 to page 3
			// fills 4 and clears 1, leaving 2, 3 and 4 populated.
			if (newPage > oldPage) {
				if(newPage != swipeView.getPageCount()-1) {
					RelativeLayout r = (RelativeLayout) layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
					initPrettyPicImgs(r, newPage+1);
					((FrameLayout)swipeView.getChildContainer().getChildAt(newPage+1)).addView(r);
				}
				if(oldPage != 0) {
					((FrameLayout)swipeView.getChildContainer().getChildAt(oldPage-1)).removeAllViews();
				}
				
			}else {
				// Going back mirrors this, and page 0 is rebuilt with indexTag so it gets the
				// page-one layout again. Moving from page 3 to page 2 fills 1 and clears 4.
				if(newPage != 0) {
					RelativeLayout r = (RelativeLayout) layoutInflater.inflate(R.layout.pretty_pic_level_2_view, null);
					if( newPage == 1) {
						r.setTag(indexTag);
					}
					initPrettyPicImgs(r, newPage-1);
					((FrameLayout)swipeView.getChildContainer().getChildAt(newPage-1)).addView(r);
				}
				if(oldPage != swipeView.getPageCount() - 1) {
					((FrameLayout)swipeView.getChildContainer().getChildAt(oldPage+1)).removeAllViews();
				}
			}
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		IntentFilter filter = new IntentFilter();
		// Listens for broadcasts whose action is this class's full name. Only senders holding the
		// PUSH_MESSAGE permission can deliver them.
		filter.addAction(PrettyPicLevel2NoBottomActivity.class.getName());
		registerReceiver(dataReceiver, filter, Manifest.permission.PUSH_MESSAGE, null);
	}

	@Override
	protected void onStop() {
		// Undoes the registration made in onStart. The two must stay paired, because unregistering
		// a receiver that is not registered throws.
		unregisterReceiver(dataReceiver);
		super.onStop();
	}

}
