/*
 * Shows the community list. initListView puts a centred loading view over the list and starts a
 * network load through NetDataLoader with a CommunityServiceimpl. The callback builds
 * communityList in a fixed order: a fans-wall entry, then the service's communities, then the
 * user's own. It then sets a new CommunityListAdapter. Tapping a row opens the fans wall or a
 * browser. Adding and editing open EditCommunityActivity with request code 10, and a RESULT_OK
 * return rebuilds the list through refreshList, which reuses communityFSList from the first load.
 */
package cn.obrodex.ui.community;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.common.util.ImageDispose;
import cn.obrodex.dataaccess.bean.CommunityBean;
import cn.obrodex.dataaccess.bean.FansBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.community.CommunityServiceimpl;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.ui.comment.FansWallIndexActivity;
import cn.obrodex.util.NetDataLoader;
import cn.norvevik.component.LoadingUI;
import cn.minevo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区列表
 */
public class CommunityIndexActivity extends Activity {
	
	private RelativeLayout communityLayout;
	private RelativeLayout.LayoutParams pbLP;
	
	/**
	 * 添加按钮
	 */
	private ImageView addImageView;
	
	/**
	 * 社区组整体
	 */
	private ListView communityListView;
	
	private LoadingUI loadingUI;
	
	private NetDataLoader netDataLoader;
	
	/**
	 * communityFSList keeps the loaded service communities so refreshList can rebuild the list
	 * without loading again. communityList is the full list handed to the adapter.
	 */
	private List<CommunityBean> communityFSList;
	private List<CommunityBean> communityList;
	
	/**
	 * One service instance, created in initListView, serves the network load, the delete action
	 * and every reread of the own-community list.
	 */
	private CommunityServiceimpl communityServiceimpl;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.community_index);
		netDataLoader = new NetDataLoader();
		addImageView = (ImageView) this.findViewById(R.id.community_top_add_Button);
		addImageView.setOnClickListener(onClickListener);
		
		communityListView = (ListView) this.findViewById(R.id.community_listview);
		communityListView.setOnItemClickListener(communityListViewClickListener);
		communityListView.setOnItemLongClickListener(communityListViewLongClickListener);
		
		initListView();
	};
	
	private void initListView() {
		communityLayout = (RelativeLayout)this.findViewById(R.id.community_list_relativelayout);
		loadingUI = new LoadingUI(CommunityIndexActivity.this, 
				getResources().getString(R.string.loading_tip));
		pbLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		communityLayout.addView(loadingUI, pbLP);
		
		communityList = new ArrayList<CommunityBean>();
		
		communityServiceimpl = new CommunityServiceimpl(this);
		
		NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {
			@Override
			public void dataLoaded(BaseService baseService) {
				// The service passed back is the one handed to loadData, so the cast matches the
				// instance created above.
				CommunityServiceimpl communityServiceimpl = (CommunityServiceimpl)baseService;
				try {
					// The fans-wall entry must come first: the adapter draws the fans-wall icon at
					// position 0, and the click listener recognises the row by its FansBean type.
					CommunityBean fansBean = getFansBean();
					
					communityList.add(fansBean);
					communityFSList = communityServiceimpl.getCommunityList();
					communityList.addAll(communityFSList);
					
					// Own communities are appended only when the service returns a non-empty list.
					List<CommunityBean> myList = communityServiceimpl.getMySnsList();
					if (myList != null && myList.size() > 0) {
						communityList.addAll(myList);
					}
					
					CommunityListAdapter communityListAdapter 
						= new CommunityListAdapter(CommunityIndexActivity.this, communityList);
					communityListView.setAdapter(communityListAdapter);
					
					// The loading view is removed after the adapter is set, or, if anything above
					// throws, with a tip that there is nothing to show.
					communityLayout.removeView(loadingUI);
					
				} catch (Exception e) {
					Log.e("applog", e.toString());
					communityLayout.removeView(loadingUI);
					Toast.makeText(CommunityIndexActivity.this, R.string.no_data, Toast.LENGTH_SHORT).show();
				}
				
				
			}
		};
		netDataLoader.loadData(communityServiceimpl, dataCallback, 0);
	}
	
	/**
	 * 组装粉丝墙bean
	 */
	private CommunityBean getFansBean() {
		// A FansBean carries only a name and a description; its type, not its fields, marks the
		// fans-wall row.
		CommunityBean fansBean = new FansBean();
		fansBean.setName(getResources().getString(R.string.fans_wall));
		fansBean.setDesc(getResources().getString(R.string.fans_wall_desc));
		return fansBean;
	}
	
	/**
	 * 社区点击监听器
	 */
	private android.widget.AdapterView.OnItemClickListener communityListViewClickListener 
											= new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// The row tag is the bean set by CommunityListAdapter.getView, so the tapped item is
			// read from the view, not from the position.
			if (view.getTag() instanceof FansBean) {
				Intent intent = new Intent(CommunityIndexActivity.this, FansWallIndexActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(CommunityIndexActivity.this, BrowserActivity.class);
				CommunityBean communityBean = (CommunityBean) view.getTag();
				intent.putExtra("url", communityBean.getUrl());
				intent.putExtra("moduleTitle", communityBean.getName());
				// Descriptions over 25 characters become 25 characters plus an ellipsis, so a
				// 30-character text is passed as 28 characters. A null description is passed as
				// null.
				if (communityBean.getDesc() != null 
						&& communityBean.getDesc().length() > 25) {
					intent.putExtra("desc", communityBean.getDesc().substring(0, 25) + "...");
				} else {
					intent.putExtra("desc", communityBean.getDesc());
				}
				// Image bytes are sent only when the bean has a picture URL and the adapter stored
				// the row's ImageView as a keyed tag. A failed tag read leaves iv null, and then
				// no image is sent.
				if (communityBean.getPicUrl() != null 
						&& !communityBean.getPicUrl().equals("")) {
					ImageView iv = null;
					try {
						iv = (ImageView)view.getTag(R.id.community_list_item_imageview);
					} catch (Exception e) {}
					
					if (iv != null) {
						intent.putExtra("image", 
								ImageDispose.Bitmap2Bytes(
										ImageDispose.drawableToBitmap(iv.getDrawable())));
					}
				}
				startActivity(intent);
				
			}
			
		}
		
	};
	
	/**
	 * 社区长按监听器
	 */
	private android.widget.AdapterView.OnItemLongClickListener communityListViewLongClickListener 
	= new AdapterView.OnItemLongClickListener () {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			final CommunityBean communityBean = (CommunityBean)view.getTag();
			
			// Only the user's own communities get the edit/delete menu. For any other row the long
			// click still returns true and does nothing.
			if (communityBean.isMyCommunity()) {
				String[] items = {"编辑", "删除"};
				
				new AlertDialog.Builder(CommunityIndexActivity.this)
				.setTitle("选择")
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int item) {
						switch (item) {
						case 0:
							Intent intent = new Intent(CommunityIndexActivity.this, 
									EditCommunityActivity.class);
							intent.putExtra("CommunityBean", communityBean);
							startActivityForResult(intent, 10);
							break;
						case 1:
							// Deleting removes the community through the service and rebuilds the
							// list at once, whereas editing waits for onActivityResult.
							communityServiceimpl.removeMyCommunity(communityBean.getId());
							refreshList();
							break;
						}
					}
				}).show().setCanceledOnTouchOutside(true);
			}
			
			// The long click is consumed, so the list does not also open the row.
			return true;
		}
		
	};
	
	/**
	 * 监听器
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			switch (v.getId()) {
			case R.id.community_top_add_Button:
				Intent intent = new Intent(CommunityIndexActivity.this, EditCommunityActivity.class);
				startActivityForResult(intent, 10);
				break;
			}
		}
		
	};
	
	
	
	/**
	 * Rebuilds the list in the same order as the load callback, without a network call: it reuses
	 * communityFSList and rereads only the own-community list. If communityFSList was never set,
	 * addAll throws. The exception goes to the file log and the old adapter stays.
	 */
	private void refreshList() {
		try {
			communityList = new ArrayList<CommunityBean>();
			CommunityBean fansBean = getFansBean();
			communityList.add(fansBean);
			communityList.addAll(communityFSList);
			List<CommunityBean> myList = communityServiceimpl.getMySnsList();
			if (myList != null && myList.size() > 0) {
				communityList.addAll(myList);
			}
			CommunityListAdapter communityListAdapter 
				= new CommunityListAdapter(CommunityIndexActivity.this, communityList);
			communityListView.setAdapter(communityListAdapter);
			
		} catch (Exception e) {
			FileLog.log("CommunityIndexActivity.refreshList " + e.getMessage());
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, so any RESULT_OK return from an activity started here
		// triggers a rebuild. RESULT_CANCELED leaves the list unchanged.
		switch (resultCode) {
		case RESULT_OK:
			refreshList();
			break;
			
		case RESULT_CANCELED:
			
			break;

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning false without calling the superclass reports every key as unhandled here and
		// skips the base Activity key handling.
		return false;
	}
	
	
}
