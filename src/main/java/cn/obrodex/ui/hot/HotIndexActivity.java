/*
 * A three-tab news screen: hot items, discount offers and company news, each in its own
 * pull-to-refresh list inside a TabHost. The visible tab bar is a RadioGroup whose buttons are
 * built from Constants.HOT_PART_LIST. Checking a button switches the TabHost page and, the first
 * time only, builds that list and starts its first load. Each refresh runs a service through the
 * shared NetDataLoader, and a callback swaps in a new adapter; the hot list also rebuilds a
 * rotating footer advert strip. Tapping a row opens BrowserActivity for a result, and the matching
 * list is reloaded when it returns.
 */
package cn.obrodex.ui.hot;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.dataaccess.bean.AdvBean;
import cn.obrodex.dataaccess.bean.CompanyInfoBean;
import cn.obrodex.dataaccess.bean.DiscountInfoBean;
import cn.obrodex.dataaccess.bean.HotBaseBean;
import cn.obrodex.dataaccess.bean.HotInfoBean;
import cn.obrodex.dataaccess.bean.PartInfoBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.hot.CompanyNewsServiceimpl;
import cn.obrodex.service.hot.HotInfoServiceimpl;
import cn.obrodex.service.hot.PromotionServiceimpl;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.ui.comment.ListNoDataAdapter;
import cn.obrodex.util.Constants;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import cn.obrodex.util.NetDataLoader;
import cn.norvevik.component.LoadingImageView;
import cn.norvevik.component.LoadingView;
import cn.norvevik.component.PullToRefreshListView;
import cn.minevo.R;

import java.util.List;

import uk.co.jasonfry.android.tools.ui.SwipeView;

/**
 * Registers itself as the RadioGroup's listener, so onCheckedChanged is the single place where a
 * tab choice becomes a visible page and, on first use, a loaded list.
 */
public class HotIndexActivity extends Activity implements RadioGroup.OnCheckedChangeListener{
    
	/** 热点内容 **/
	private List<HotInfoBean> hotInfoList ;
    /** 优惠活动 **/
	private List<DiscountInfoBean> discountInfoList ;
    /** 商家动态 **/
	private List<CompanyInfoBean> companyInfoList ;
	//广告
	private List<AdvBean> advTopList;
	private List<AdvBean> advFootList;	
	/**
	 * HOT_INFO, PROMOTION and COMPANY_NEWS serve three roles at once: radio button ids, switch
	 * cases in onCheckedChanged, and request codes passed to startActivityForResult and read back
	 * in onActivityResult. Changing one value changes all three uses.
	 */
	private final int HOT_INFO = 0;
	private final int PROMOTION = 1;
	private final int COMPANY_NEWS = 2;
	private RadioGroup hotTabRadioGroup ;
	private FrameLayout footFrameLayout;
	private TabHost hotTabHost ;//定义一个TabHost对象 
	
	//热点内容
	private PullToRefreshListView hotListView;

    /** 优惠活动 **/
	private PullToRefreshListView discountListView;
    /** 商家动态 **/
	private PullToRefreshListView companyListView;
	
	/**
	 * One loader is shared by all three refresh methods and by pull-to-refresh callbacks.
	 */
	private NetDataLoader netDataLoader;
	private SwipeView mSwipeView;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//竖直显示
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Any exception during layout or tab setup is only logged, leaving the screen partly
		// built.
		try{
			this.setContentView(R.layout.hot_index);
			netDataLoader = new NetDataLoader();
			hotTabRadioGroup = (RadioGroup)this.findViewById(R.id.tab_RadioGroup);
			hotTabHost =  (TabHost)this.findViewById(R.id.hot_TabHost);
			//选项监听及设置
			hotTabRadioGroup.setOnCheckedChangeListener(this);
			//tabhost, set up before initTab checks a button and so switches to its tab
			initTabHost();
			// The check() calls inside initTab fire onCheckedChanged synchronously, so the first
			// checked tab's list is created and starts loading during onCreate.
			initTab();

		}catch(Exception e){
			android.util.Log.e("norvevik",e.getMessage());
		}
	}
	private void initTab(){
		hotTabRadioGroup.setOnCheckedChangeListener(this);		
		
		// Only parts named "recommend", "discount" and "trends" produce buttons, in list order;
		// other names are skipped, and an empty list leaves no buttons and no list loaded.
		// "recommend" always takes the selection; the other two take it only while nothing is
		// checked (-1). Example: [discount, recommend] first checks PROMOTION, then
		// check(HOT_INFO) moves the selection to the hot tab, so both lists get initialised.
		for (int i = 0; i < Constants.HOT_PART_LIST.size(); i++) {

			final PartInfoBean partInfoBean = Constants.HOT_PART_LIST.get(i);
			
			if (partInfoBean.getName() != null
					&& partInfoBean.getName().equals("recommend")) {
					RadioButton tabBtn = new RadioButton(this);
					setTabBtn(tabBtn);
					// The button ids are the tab constants that onCheckedChanged switches on.
					tabBtn.setId(HOT_INFO);
					tabBtn.setBackgroundResource(R.drawable.hot_tab_bg_no_sel);
					tabBtn.setText(partInfoBean.getLable());
					hotTabRadioGroup.addView(tabBtn);
					hotTabRadioGroup.check(HOT_INFO);

			} else if (partInfoBean.getName() != null
					&& partInfoBean.getName().equals("discount")) {
					RadioButton tabBtn = new RadioButton(this);
					setTabBtn(tabBtn);
					tabBtn.setId(PROMOTION);
					tabBtn.setBackgroundResource(R.drawable.hot_tab_bg_no_sel);
					tabBtn.setText(partInfoBean.getLable());
					hotTabRadioGroup.addView(tabBtn);
					if(hotTabRadioGroup.getCheckedRadioButtonId() == -1){
						hotTabRadioGroup.check(PROMOTION);
					}

			} else if (partInfoBean.getName() != null
					&& partInfoBean.getName().equals("trends")) {
					RadioButton tabBtn = new RadioButton(this);
					setTabBtn(tabBtn);
					tabBtn.setId(COMPANY_NEWS);
					tabBtn.setBackgroundResource(R.drawable.hot_tab_bg_no_sel);
					tabBtn.setText(partInfoBean.getLable());
					hotTabRadioGroup.addView(tabBtn);
					if(hotTabRadioGroup.getCheckedRadioButtonId() == -1){
						hotTabRadioGroup.check(COMPANY_NEWS);
					}
			}
		}
	}
	/**
	 * Must run before any tab is selected. The tags "tab1" to "tab3" are what onCheckedChanged
	 * passes to setCurrentTabByTag, and indicators are empty because the RadioGroup is the visible
	 * tab bar.
	 */
	private void initTabHost(){
		hotTabHost.setup();
		/* 热点内容选项页 */
		hotTabHost.addTab(hotTabHost
				        .newTabSpec("tab1")
				        .setContent(R.id.hot_recommend_relativelayout)
				        .setIndicator("")
				        );
		
		/* 优惠活动选项页 */
		hotTabHost.addTab(hotTabHost
				        .newTabSpec("tab2")
				        .setContent(R.id.discount_activity_Layout)
				        .setIndicator("")
				        );
		
		/* 商家动态选项页 */
        hotTabHost.addTab(hotTabHost
				        .newTabSpec("tab3")
				        .setContent(R.id.company_trends_Layout)
				        .setIndicator("")
				        );
	}
	/**
	 * The first load passes (true, true) to show the loading state and placeholder; a pull refresh
	 * passes (false, false), which keeps the current rows and skips the loading indicator.
	 */
	private void initHotList(){
    	hotListView = (PullToRefreshListView)this.findViewById(R.id.hot_recommend_listview);  
    	hotListView.setOnItemClickListener(listItemClickListener);   
		hotListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
		    public void onRefresh() {
		    	refreshHotList(false,false);		        
		    }
		});		
		// The footer container is looked up here; the hot-list callback clears and refills it on
		// each successful refresh.
		footFrameLayout =(FrameLayout)this.findViewById(R.id.foot_adv_fLayout);
    	refreshHotList(true,true);
	}
	private void initDiscountList(){		
		discountListView = (PullToRefreshListView)this.findViewById(R.id.discount_activity_listview);
		discountListView.setOnItemClickListener(listItemClickListener);
		discountListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
		    public void onRefresh() {
		    	refreshDiscountList(false,false);		        
		    }
		});			
		refreshDiscountList(true,true);
	}
	private void initCompanyList() {
		companyListView = (PullToRefreshListView) this
				.findViewById(R.id.company_trends_listview);
		companyListView.setOnItemClickListener(listItemClickListener);
		companyListView.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshCompanyList(false,false);
			}
		});
		
		refreshCompanyList(true, true);
	}
	
	/**
	 * Prepares the list UI, then hands a fresh service to the loader; the result arrives in
	 * dataLoaded. There the fields are replaced and a new adapter is always set, even when the
	 * data is empty.
	 */
	private void refreshHotList(final boolean isFirstTime,boolean needLoading){
		//数据前改变
		changeToRefreshUI(hotListView,isFirstTime,needLoading);
		HotInfoServiceimpl hotInfoServiceimpl = new HotInfoServiceimpl(this);
		NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {	
			@Override
			public void dataLoaded(BaseService baseService) {
				HotInfoServiceimpl hotInfoServiceimpl = (HotInfoServiceimpl)baseService;
				try{
					String tip = getResources().getString(R.string.has_new_data);
					//获取热门新闻
					hotInfoList = hotInfoServiceimpl.getHotInfoList();
					advTopList = hotInfoServiceimpl.getTopList();
					advFootList = hotInfoServiceimpl.getFootList();
					HotInfoListAdapter hotInfoListAdapter = new HotInfoListAdapter(HotIndexActivity.this,hotInfoList,advTopList);
					hotListView.setAdapter(hotInfoListAdapter);	
					// When the service reports isRefresh() false, noDataNew handles the empty or
					// unchanged state. A pull refresh then stops at the return, so no dividers,
					// footer rebuild or "new data" toast. A first load carries on through the
					// footer setup.
					if(!hotInfoServiceimpl.isRefresh()){
						boolean hasData = !(hotInfoList == null || hotInfoList.size()<=0);
						noDataNew(hotListView, hasData,isFirstTime);					
						if(!isFirstTime){
							return;
						}
					}
					hotListView.setDividerHeight(1);
					hotListView.onRefreshComplete();
					//底栏广告列表
					if(footFrameLayout != null)footFrameLayout.removeAllViews();
					if(advFootList != null && advFootList.size()>0){
						if(footFrameLayout != null)footFrameLayout =(FrameLayout)findViewById(R.id.foot_adv_fLayout);
						// The flipper is added before the close image so the image sits on top at
						// the right edge. Its id is what onClickListener checks to clear the whole
						// footer.
						ViewFlipper vf = getViewFlipper(advFootList);
						ImageView iv = new ImageView(HotIndexActivity.this);
						iv.setImageResource(R.drawable.close);						
						LayoutParams lp =  new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
						lp.gravity =Gravity.RIGHT | Gravity.CENTER_VERTICAL;
						iv.setLayoutParams(lp);
						iv.setOnClickListener(onClickListener);
						iv.setId(CLOSE_IMAGEVIEW_ID);
						footFrameLayout.addView(vf);
						footFrameLayout.addView(iv);						
					}										
					// The "new data" toast appears only for pull refreshes that got past the
					// isRefresh check.
					if(!isFirstTime){
						Toast.makeText(HotIndexActivity.this,tip, Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					android.util.Log.e("norvevik",e.getMessage());
				}
			}
		};
                    
		try{
               netDataLoader.loadData(hotInfoServiceimpl, dataCallback,0);
        }catch(Exception e){
            FileLog.log("HotIndexActivity.refreshHotList"+e.getMessage());
        }		
	}
	/**
	 * Same flow as refreshHotList without the advert handling: set a new adapter, run the
	 * empty-state check when the service reports no refresh, and toast only on a successful pull
	 * refresh.
	 */
	private void refreshDiscountList(final boolean isFirstTime,boolean needLoading){
		//数据前改变
		changeToRefreshUI(discountListView,isFirstTime,needLoading);
		PromotionServiceimpl promotionServiceimpl = new PromotionServiceimpl(this);
		NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {	
			@Override
			public void dataLoaded(BaseService baseService) {
				PromotionServiceimpl promotionServiceimpl = (PromotionServiceimpl)baseService;
				try{
					String tip = getResources().getString(R.string.has_new_data);
					//获取优惠活动
					discountInfoList = promotionServiceimpl.getDiscountInfoList();
					DiscountListAdapter discountListAdapter = new DiscountListAdapter(HotIndexActivity.this,discountInfoList);
					discountListView.setAdapter(discountListAdapter);
					//数据为空时，进行界面相应变化
					if(!promotionServiceimpl.isRefresh()){
						boolean hasData = !(discountInfoList == null || discountInfoList.size()<=0);
						noDataNew(discountListView, hasData,isFirstTime);
						if(!isFirstTime){
							return;
						}
					}
					discountListView.setDividerHeight(1);
					discountListView.onRefreshComplete();
					if(!isFirstTime){
						Toast.makeText(HotIndexActivity.this,tip, Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					android.util.Log.e("norvevik",e.getMessage());
				}
			}
		};
		
		try{
		netDataLoader.loadData(promotionServiceimpl, dataCallback,0);
		}catch (Exception e){
			FileLog.log("HotIndexActivity.refreshDiscountList");
		}
	}
	/**
	 * Unlike the other two refresh methods, the loadData call here is not wrapped in a try, so a
	 * thrown exception reaches the caller. That caller is onCheckedChanged on first use, or the
	 * refresh listener.
	 */
	private void refreshCompanyList(final boolean isFirstTime,boolean needLoading){		
		//数据前改变
		changeToRefreshUI(companyListView,isFirstTime,needLoading);
		CompanyNewsServiceimpl companyNewsServiceimpl = new CompanyNewsServiceimpl(this);
		NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {	
			@Override
			public void dataLoaded(BaseService baseService) {
				CompanyNewsServiceimpl companyNewsServiceimpl = (CompanyNewsServiceimpl)baseService;
				try{
					String tip = getResources().getString(R.string.has_new_data);
					//获取商家动态新闻
					companyInfoList = companyNewsServiceimpl.getCompanyInfoList();
					CompanyListAdapter companyListAdapter = new CompanyListAdapter(HotIndexActivity.this,companyInfoList);
					companyListView.setAdapter(companyListAdapter);
					//数据为空时，进行界面相应变化
					if(!companyNewsServiceimpl.isRefresh()){
						boolean hasData = !(companyInfoList == null || companyInfoList.size()<=0);
						noDataNew(companyListView, hasData,isFirstTime);
						if(!isFirstTime){
							return;
						}
					}
					companyListView.setDividerHeight(1);
					companyListView.onRefreshComplete();
					if(!isFirstTime){
						Toast.makeText(HotIndexActivity.this,tip, Toast.LENGTH_SHORT).show();
					}
				}catch(Exception e){
					FileLog.log("HotIndexActivity.refreshCompanyList");
				}
			}
		};
                    
        netDataLoader.loadData(companyNewsServiceimpl, dataCallback,0);
       
	}

	/**
	 * On a first load the list shows an empty-text ListNoDataAdapter with no dividers until the
	 * callback replaces it. A pull refresh leaves the current adapter and rows in place.
	 */
	private void changeToRefreshUI(PullToRefreshListView pListView,boolean isFirstTime,boolean needLoading){
		//数据前改变
		if(needLoading)pListView.onStartLoading();
		if(isFirstTime){			
			ListNoDataAdapter listNoDataAdapter = new ListNoDataAdapter(this,"");
			pListView.setAdapter(listNoDataAdapter);
			pListView.setDividerHeight(0);
		}
	}
	
	/**
	 * Three outcomes. First load with no data shows the "no content" adapter and a toast. Any load
	 * with data gets the row selector and dividers. A pull refresh with no data changes nothing
	 * but the refresh state. onRefreshComplete runs in every case.
	 */
	private void noDataNew(PullToRefreshListView pListView, boolean hasData,boolean isFirstTime){		
		if(isFirstTime && !hasData){
			//第一次进入并且暂无数据
			String tip = "暂无内容";
			ListNoDataAdapter listNoDataAdapter = new ListNoDataAdapter(this,getResources().getString(R.string.no_content_now));
			pListView.setAdapter(listNoDataAdapter);
			pListView.setDividerHeight(0);
			Toast.makeText(this,tip, Toast.LENGTH_SHORT).show();
		}else if(hasData){
			pListView.setSelector(R.drawable.list_item_selector);
		    pListView.setDividerHeight(1);
		}
		pListView.onRefreshComplete();
	}

	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Restyles each button: the one whose id equals checkedId gets the selected background and
		// text colour, and the rest are reset. Every child is cast to RadioButton, so only
		// RadioButtons may be added to the group.
		for(int i=0;i<group.getChildCount();i++){
		   	  RadioButton rb =(RadioButton)group.getChildAt(i);   
		   	  int colorId = R.color.hot_nav_title_no_sel;
		   	  int iconId = R.drawable.hot_tab_bg_no_sel;
		   	  switch(rb.getId()){
	   	      	case HOT_INFO:
					if(HOT_INFO==checkedId){
						iconId = R.drawable.hot_tab_bg_selected;
						colorId = R.color.hot_nav_title_sel;
					}
					rb.setBackgroundResource(iconId);
					rb.setTextColor(getResources().getColor(colorId));
		   	        break;
	   	        case PROMOTION:
					if(PROMOTION==checkedId){
						iconId = R.drawable.hot_tab_bg_selected;
						colorId = R.color.hot_nav_title_sel;
					}
					rb.setBackgroundResource(iconId);
					rb.setTextColor(getResources().getColor(colorId));
		   	        break;
	   	        case COMPANY_NEWS:
					if(COMPANY_NEWS==checkedId){
						iconId = R.drawable.hot_tab_bg_selected;
						colorId = R.color.hot_nav_title_sel;
					}
					rb.setBackgroundResource(iconId);
					rb.setTextColor(getResources().getColor(colorId));
		   	        break;
		   	   }
		}
		// Switches the page and builds the list only while its field is still null, so later
		// visits to a tab keep the loaded list and don't reload it.
		switch(checkedId){
			case HOT_INFO:
					hotTabHost.setCurrentTabByTag("tab1");
					if(hotListView == null){
						initHotList();
					}
	           break;
		    case PROMOTION:
		    		hotTabHost.setCurrentTabByTag("tab2");	           
					if(discountListView == null){
						initDiscountList();
					}
                break;
            case COMPANY_NEWS:
            	hotTabHost.setCurrentTabByTag("tab3");
       			if(companyListView == null){
       				initCompanyList();
       			}
               break;
		}
		
		
      }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns false for every key without calling super, so none of Activity's default key
		// handling runs in this activity.
		return false;
	}
	
	/**
	 * Weight 1 with wrap_content makes all tab buttons share the group's width equally; the "none"
	 * button drawable hides the radio circle so only the background and text show.
	 */
	private void setTabBtn(RadioButton rb){
        rb.setGravity(Gravity.CENTER);
        RadioGroup.LayoutParams params = 
			new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        rb.setTextColor(getResources().getColor(R.color.hot_nav_title_no_sel));
        rb.setButtonDrawable(R.drawable.none);
        rb.setPadding(0, 0, 0, 0);
	    rb.setLayoutParams(params);
	}
	/**
	 * <关闭广告图片>
	 */
 	private final int CLOSE_IMAGEVIEW_ID = 0;
	/**
	 * <循环变换广告图片的时间间隔>
	 */
    private final int flipInterval = 5000;
	
	/**
	 * <处理监听器>
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		// The close image clears the whole footer. Any other view is expected to carry an AdvBean
		// tag, whose url opens in BrowserActivity; a missing or wrong tag is caught and logged.
		public void onClick(View v) {
			  if (v.getId() == CLOSE_IMAGEVIEW_ID){
					footFrameLayout.removeAllViews();
			  }else{
					try{
						AdvBean advBean = (AdvBean)v.getTag();
						Intent intent = new Intent(HotIndexActivity.this,BrowserActivity.class);
						intent.putExtra("url", advBean.getUrl());
						startActivity(intent);					
					}catch(Exception e){
						FileLog.log("HotIndexActivity.bannerOnClickListener "+e.getMessage());
					}
			  }
		}
	};
	/**
	 * <ListView项的监听器>
	 */
	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		// Handles only rows whose tag is a HotBaseBean. The row's url, ids, title, comment count
		// and description go to BrowserActivity with comments shown. Any exception anywhere is
		// swallowed, and then no activity starts.
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			try{
				if(view.getTag() != null && view.getTag() instanceof HotBaseBean){
					HotBaseBean hotBean = (HotBaseBean)view.getTag();
					Intent intent = new Intent(HotIndexActivity.this,BrowserActivity.class);
					intent.putExtra("url", hotBean.getUrl());
					intent.putExtra("showComment", true);
					intent.putExtra("moduleTypeId", hotBean.getType());
					intent.putExtra("moduleId", hotBean.getId());
					intent.putExtra("moduleTitle", hotBean.getTitle());
					intent.putExtra("count", hotBean.getCommentCount());
					// Descriptions longer than 25 characters are cut. Example: a 30-character text
					// becomes its first 25 characters plus "...", and a null description is passed
					// as null.
					if(hotBean.getDesc() != null && hotBean.getDesc().length()>25){
						intent.putExtra("desc", hotBean.getDesc().substring(0, 25)+"...");
					}else{
						intent.putExtra("desc", hotBean.getDesc());
					}
					if((hotBean.getPic() != null) && !hotBean.getPic().equals("")){
						ImageView iv = null;
						try{
							//设置头像
							iv = (ImageView)view.getTag(R.id.list_item_head_image);
						}catch(Exception e){
	
						}
						if(iv != null){
							// The row's head image, found through a view tag, is scaled to 114x114
							// and sent as bytes. A drawable that is not a BitmapDrawable throws
							// here, ending the click through the outer catch.
							byte imgBytes [] = ImageDispose.Bitmap2Bytes(
								Bitmap.createScaledBitmap(((BitmapDrawable)(iv.getDrawable())).getBitmap(),114, 114, true));
							intent.putExtra("image", imgBytes);	
						}
					}
					// An unread bean is marked read in memory first, then persisted through the
					// service matching its type. Any HotBaseBean that is neither HotInfoBean nor
					// DiscountInfoBean is treated as company news.
					if(!hotBean.isRead()){
						//若未读，更新为已读状态
						hotBean.setRead(true);
						int requestCode = HOT_INFO;
						if(hotBean instanceof HotInfoBean){
							HotInfoServiceimpl hotInfoServiceimpl = new HotInfoServiceimpl(HotIndexActivity.this);						
							hotInfoServiceimpl.updateReadStatus(hotBean.getId(),hotBean.getType(),hotBean.isRead());
							requestCode = HOT_INFO;
						}else if(hotBean instanceof DiscountInfoBean){
							PromotionServiceimpl promotionServiceimpl = new PromotionServiceimpl(HotIndexActivity.this);						
							promotionServiceimpl.updateReadStatus(hotBean.getId(),hotBean.getType(),hotBean.isRead());
							requestCode = PROMOTION;
						}else{
							CompanyNewsServiceimpl companyNewsServiceimpl = new CompanyNewsServiceimpl(HotIndexActivity.this);						
							companyNewsServiceimpl.updateReadStatus(hotBean.getId(),hotBean.getType(),hotBean.isRead());
							requestCode = COMPANY_NEWS;
						}
						startActivityForResult(intent,requestCode);
					}else{
						// Already-read items skip the update but pick the request code the same
						// way, so onActivityResult still reloads the right list.
						int requestCode = HOT_INFO;
						if(hotBean instanceof HotInfoBean){
							requestCode = HOT_INFO;
						}else if(hotBean instanceof DiscountInfoBean){
							requestCode = PROMOTION;
						}else{
							requestCode = COMPANY_NEWS;
						}
						startActivityForResult(intent,requestCode);
					}					
				}
			}catch(Exception e){
				
			}
		}
    };
    /**
     * resultCode and data are ignored: every return from BrowserActivity reloads the list named by
     * the request code, so read markers reflect the stored state.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch(requestCode)
            {            
            	case HOT_INFO:
            		//更新热点未读状态
            		updateReadStatusHot();	
            		break;
            	case PROMOTION:
            		//更新优惠未读状态
            		updateReadStatusDiscount();	
            	    break;
            	case COMPANY_NEWS:
            		//更新公司动态未读状态
            		updateReadStatusCompany();	
            	    break;
            	default:
            		break;
            }
            
    }
    /**
     * The list views wrap their adapters in a HeaderViewListAdapter, so the real adapter is
     * reached through getWrappedAdapter. If the list still holds a placeholder ListNoDataAdapter,
     * the cast throws and is only logged.
     */
    private void updateReadStatusHot(){
    	HotInfoServiceimpl hotInfoServiceimpl = new HotInfoServiceimpl(this);
    	try{
    		hotInfoList = hotInfoServiceimpl.getHotInfoList();
			HeaderViewListAdapter hla = (HeaderViewListAdapter)hotListView.getAdapter();
			HotInfoListAdapter adapter = (HotInfoListAdapter)hla.getWrappedAdapter();
			adapter.setRelativeLayout(null);
			adapter.notifyDataSetChanged();
    	}catch(Exception e){
            FileLog.log("HotIndexActivity.refreshHot "+e.getMessage());
        }
    }
    /**
     * Reloads the discount items from the service, gives them to the existing adapter and redraws,
     * leaving the scroll position and adapter instance unchanged.
     */
    private void updateReadStatusDiscount(){
    	PromotionServiceimpl promotionServiceimpl = new PromotionServiceimpl(this);
    	try{
    		discountInfoList = promotionServiceimpl.getDiscountInfoList();
			HeaderViewListAdapter hla = (HeaderViewListAdapter)discountListView.getAdapter();
			DiscountListAdapter adapter = (DiscountListAdapter)hla.getWrappedAdapter();
			adapter.setItemBeanList(discountInfoList);
			adapter.notifyDataSetChanged();
    	}catch(Exception e){
            FileLog.log("HotIndexActivity.refreshDiscount "+e.getMessage());
        }
    }    
    /**
     * Same unwrap-and-replace steps as the discount version, for company news.
     */
    private void updateReadStatusCompany(){
    	CompanyNewsServiceimpl companyNewsServiceimpl = new CompanyNewsServiceimpl(this);
    	try{
    		companyInfoList = companyNewsServiceimpl.getCompanyInfoList();
			HeaderViewListAdapter hla = (HeaderViewListAdapter)companyListView.getAdapter();
			CompanyListAdapter adapter = (CompanyListAdapter)hla.getWrappedAdapter();
			adapter.setItemBeanList(companyInfoList);
			adapter.notifyDataSetChanged();
    	}catch(Exception e){
            FileLog.log("HotIndexActivity.refreshCompany "+e.getMessage());
        }    	
    }
    /**
     * Scales the placeholder drawable to screen width while keeping its aspect ratio. Example:
     * SCREEN_WIDTH 480 and a 320x50 drawable give 480 * 50 / 320 = 75, so 480x75. The integer
     * division rounds down.
     */
    private ViewFlipper getViewFlipper(List<AdvBean> list){
		Bitmap bitmap = ImageDispose.drawableToBitmap(getResources().getDrawable(R.drawable.foot_adv_img));
		bitmap = ImageDispose.zoomBitmap(bitmap, Constants.SCREEN_WIDTH,Constants.SCREEN_WIDTH*bitmap.getHeight()/bitmap.getWidth());
		ViewFlipper vf = new ViewFlipper(HotIndexActivity.this);
		LayoutParams lp =  new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		vf.setLayoutParams(lp);
		vf.setFlipInterval(flipInterval);
		for(int i = 0; i < list.size(); i++){
			AdvBean ab = list.get(i);
			// Each advert starts as a loading view showing the placeholder. Its first child
			// carries the AdvBean tag and click listener that onClickListener reads.
			LoadingView v = new LoadingImageView(HotIndexActivity.this,bitmap,false);
			v.getChildAt(0).setTag(ab);
			v.getChildAt(0).setOnClickListener(onClickListener);
			v = imageViewSetImage(v);
			vf.addView(v);
		}
		vf.setInAnimation(AnimationUtils.loadAnimation(HotIndexActivity.this, R.anim.push_up_in));
		vf.setOutAnimation(AnimationUtils.loadAnimation(HotIndexActivity.this, R.anim.push_up_out));
		//多个广告循环轮播
		if(list.size() > 1) vf.startFlipping();
		return vf;		
    }
	/**
	 * <放入图片，使之适应屏幕大小>
	 * @param liv
	 * @return
	 */
	private LoadingView imageViewSetImage(LoadingView liv) {
		// setImageDrawableZoom may return a different view than the one passed in. If so, it is
		// detached from its FrameLayout parent so the flipper can add it, since a view can have
		// only one parent. On any exception the original view is returned as is.
		LoadingView livBack = liv;
		try {
			AdvBean advBean = (AdvBean) livBack.getChildAt(0).getTag();
			livBack = ImageLoaderAddLoadingUtil.instance.setImageDrawableZoom(advBean.getImgPath(),
					advBean.getImgUrl(), liv);
			if (livBack != liv) {
				if (livBack.getParent() != null)
					((FrameLayout) livBack.getParent()).removeView(livBack);
			}
			// The listener is set again on the returned view's first child, because a replacement
			// view would not have the one set in getViewFlipper.
			livBack.getChildAt(0).setOnClickListener(onClickListener);
		} catch (Exception exception) {
			android.util.Log.e("norvevik",exception.getMessage());
		}
		return livBack;
		
	}
}
