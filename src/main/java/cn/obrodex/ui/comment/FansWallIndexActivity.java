/*
 * Shows a two-tab fan-wall comment screen: one tab lists comments requested with module type 101
 * and pages further entries through a footer, and the other lists comments requested with module
 * type 102. onCreate builds the views, the radio-button tab bar and the TabHost. Checking a radio
 * button runs onCheckedChanged, which switches the tab, slides the cursor image and builds that
 * tab's list the first time it is shown. Every network request goes through one
 * FansWallServiceimpl whose request bean is filled in just before each NetDataLoader.loadData
 * call, and each result is handled in a DataCallback.dataLoaded. Publishing needs at least one
 * bound weibo account whose getUsed() is not 0, and a successful publish refreshes the visible
 * tab.
 */
package cn.obrodex.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;
import android.content.pm.ActivityInfo;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.dataaccess.bean.CommentInfoBean;
import cn.obrodex.dataaccess.bean.respond.RspBodyCommentListBean;
import cn.obrodex.protocol.request.ReqBodyCommentListBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.comment.FansWallServiceimpl;
import cn.obrodex.ui.more.WeiboBindActivity;
import cn.obrodex.util.Constants;
import cn.obrodex.util.NetDataLoader;
import cn.norvevik.component.LoadingUI;
import cn.norvevik.component.PullToRefreshListView;
import cn.minevo.R;

import java.util.List;

/**
 * 粉丝墙首页Activity
 */
public class FansWallIndexActivity extends Activity implements RadioGroup.OnCheckedChangeListener {
	private final String TAG = "FansWallIndexActivity";
	private ImageView backBtn;
	private ImageView publishBtn;

	private RadioGroup fansTabRadioGroup;
	// 页卡
	private TabHost fansTabHost;

	// 页卡内容
	private PullToRefreshListView newListView;
	private PullToRefreshListView latestListView;
	/**
	 * Rows of the latest tab; each latest load replaces this list rather than appending to it.
	 */
	private List<CommentInfoBean> latestCommentInfoList;
	private FansWallNewListAdapter fansWallInfoListAdapter;
	private FansWallLatestListAdapter fansWallLatestListAdapter;

	private ReqBodyCommentListBean reqBodyCommentListBean;
	/**
	 * commentInfoList holds the rows of the new tab: refreshes replace it, paging appends to it,
	 * and its first and last ids drive the refresh and paging requests; commentMoreList holds one
	 * page only.
	 */
	private List<CommentInfoBean> commentInfoList, commentMoreList;
	/**
	 * Half of the screen width left between the back and publish icons; it is used only to place
	 * the cursor in initView.
	 */
	private int offset = 0;// 动画图片偏移量

	private ImageView cursor;// 页卡头标

	private int bmpW;// 动画图片宽度
	/**
	 * Starting x translation of the cursor image, computed in initView.
	 */
	private int initoffset;
	private RelativeLayout newCommentLayout, latestCommentLayout;
	private LoadingUI newloadingUI, latestLoadingUI;
	/**
	 * Shared by both loading indicators; each init method builds a fresh instance before adding
	 * its indicator.
	 */
	private RelativeLayout.LayoutParams pbLP;
	/**
	 * Footer row under the new tab; its more text and loading views are toggled in pairs so that
	 * one replaces the other.
	 */
	private LinearLayout listFooter;
	private LinearLayout listFooterLoading;
	private TextView listFooterMore;

	/**
	 * The one service instance that carries every request and response of this screen; callbacks
	 * receive it back as their BaseService argument.
	 */
	private FansWallServiceimpl fansWallServiceimpl;
	private NetDataLoader netDataLoader;
	/**
	 * Used both as the view ids of the two radio buttons and as the checkedId values that
	 * onCheckedChanged switches on.
	 */
	final private int NEW_INFO = 0;
	final private int LATEST_INFO = 1;
	// 当前页卡：1为最新，2为最近
	private int tabId = 1;

	/**
	 * initView must run before initTab, because setTabBtn sizes the buttons by bmpW and
	 * onCheckedChanged animates the cursor by it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//隐藏标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		//竖屏
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		//初始化界面
		setContentView(R.layout.fans_index);

		// These must exist before initTab(), because check(NEW_INFO) there starts a load through them.
		fansWallServiceimpl = new FansWallServiceimpl(this);
		netDataLoader = new NetDataLoader();

		//初始化视图
		initView();
		//初始化标签
		initTab();
		//初始化子视图
		initTabHost();
	}

	/**
	 * Looks up the views, measures the cursor and icon drawables, and places the cursor between
	 * the two icons.
	 */
	private void initView() {
		backBtn = (ImageView) findViewById(R.id.top_return_Button);
		backBtn.setOnClickListener(onClickListener);

		publishBtn = (ImageView) findViewById(R.id.publish_comment_Button);
		publishBtn.setOnClickListener(onClickListener);

		fansTabRadioGroup = (RadioGroup) findViewById(R.id.tab_RadioGroup);
		fansTabHost = (TabHost) findViewById(R.id.fans_TabHost);

		cursor = (ImageView) findViewById(R.id.cursor);// 获取头标,用于后面的动画效果
		bmpW = BitmapFactory.decodeResource(getResources(), R.drawable.cursor)
				.getWidth();

		int backBtnW = BitmapFactory.decodeResource(getResources(),
				R.drawable.back_icon).getWidth();
		int publishBtnW = BitmapFactory.decodeResource(getResources(),
				R.drawable.publish).getWidth();
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenW = dm.widthPixels;

		// Example: a 480 px screen with 60 px back and publish icons gives offset (480-60-60)/2 =
		// 180; a 120 px cursor then starts at 180+60-120 = 120 px.
		offset = (screenW - backBtnW - publishBtnW) / 2;
		initoffset = offset + backBtnW - bmpW;
		Matrix matrix = new Matrix();
		matrix.postTranslate(initoffset, 0);// 将矩阵平移到指定位置
		cursor.setImageMatrix(matrix);

	}

	/**
	 * Adds both tab buttons in code, and selects the new tab.
	 */
	private void initTab() {
		// The listener is registered before check(), so the initial check runs onCheckedChanged
		// and loads the new tab at once; at that moment the group holds only the first button, so
		// no cursor animation runs.
		fansTabRadioGroup.setOnCheckedChangeListener(this);

		RadioButton radioButton = new RadioButton(this);
		setTabBtn(radioButton);
		// The ids are the checkedId values handled in onCheckedChanged.
		radioButton.setId(NEW_INFO);
		radioButton.setText(getResources().getString(R.string.new_comment));
		fansTabRadioGroup.addView(radioButton);
		fansTabRadioGroup.check(NEW_INFO);

		radioButton = new RadioButton(this);
		setTabBtn(radioButton);
		radioButton.setId(LATEST_INFO);
		radioButton.setText(getResources().getString(R.string.nearest_comment));
		fansTabRadioGroup.addView(radioButton);

		// Only reached if the check above left nothing checked.
		if (fansTabRadioGroup.getCheckedRadioButtonId() == -1) {
			fansTabRadioGroup.check(LATEST_INFO);
		}

	}

	/**
	 * 初始化TabHost
	 */
	private void initTabHost() {

		// A TabHost that is found by id needs setup() before addTab.
		fansTabHost.setup();

		// The tags tab1 and tab2 are what onCheckedChanged selects by; the indicators are empty
		// because the radio group serves as the visible tab bar.
		fansTabHost
				.addTab(fansTabHost
						.newTabSpec("tab1")
						.setContent(R.id.new_comment_relativelayout)
						.setIndicator(""));
		fansTabHost
				.addTab(fansTabHost
						.newTabSpec("tab2")
						.setContent(R.id.latest_comment_relativelayout)
						.setIndicator(""));
	}

	/**
	 * 初始化最新页列表内容
	 */
	private void initNewCommentList() {
		// Builds the new tab once: a loading indicator, pull-to-refresh, the paging footer and the
		// first rows.
		newCommentLayout = (RelativeLayout) findViewById(R.id.new_comment_relativelayout);
		newloadingUI = new LoadingUI(this, getResources().getString(
				R.string.loading_tip));

		pbLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		newCommentLayout.addView(newloadingUI, pbLP);

		newListView = (PullToRefreshListView) findViewById(R.id.new_comment_list_item);
		newListView.setOnItemClickListener(listItemClickListener);
		// 下拉刷新监听器
		newListView
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						asyncRefreshData(false, false);
					}
				});

		listFooter = (LinearLayout) getLayoutInflater().inflate(
				R.layout.list_footer, null);
		listFooterMore = (TextView) listFooter.findViewById(R.id.footer_more);
		listFooterLoading = (LinearLayout) listFooter
				.findViewById(R.id.footer_loading);
		listFooterMore.setOnClickListener(onClickListener);

		// A local service instance, not the field; its list is read directly here, with no
		// NetDataLoader call.
		FansWallServiceimpl fansWallServiceimpl = new FansWallServiceimpl(this);
		try {
			commentInfoList = fansWallServiceimpl.getCommentList();
			if (commentInfoList != null && commentInfoList.size() >= 1) {
				fansWallInfoListAdapter = new FansWallNewListAdapter(this,
						commentInfoList);
				newListView.setAdapter(fansWallInfoListAdapter);

				// 添加加载更多的页脚
				if (newListView.getFooterViewsCount() < 1
						&& commentInfoList != null
						&& commentInfoList.size() > 0) {
					listFooterLoading.setVisibility(View.GONE);
					listFooterMore.setVisibility(View.VISIBLE);

					newListView.addFooterView(listFooter);
				}
			} else {
				// With nothing cached, a first-time refresh shows an empty placeholder and the
				// list's own loading state while the request runs.
				asyncRefreshData(true, true);
			}

			// 隐藏加载
			newCommentLayout.removeView(newloadingUI);
		} catch (Exception e) {
			android.util.Log.e("norvevik", e.getMessage());
		}

	}

	/**
	 * 初始化最近页列表内容
	 */
	private void initLatestCommentList() {
		latestCommentLayout = (RelativeLayout) findViewById(R.id.latest_comment_relativelayout);
		latestLoadingUI = new LoadingUI(this, getResources().getString(
				R.string.loading_tip));

		pbLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
		latestCommentLayout.addView(latestLoadingUI, pbLP);

		latestListView = (PullToRefreshListView) findViewById(R.id.latest_comment_list_item);
		latestListView.setOnItemClickListener(listItemClickListener);
		// 下拉刷新监听器
		latestListView
				.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
					public void onRefresh() {
						asyncRefreshLatestData(false, false);
					}
				});

		// The latest request uses module type 102, ver 0 and comment id 0, the same values that
		// asyncRefreshLatestData sets.
		reqBodyCommentListBean = fansWallServiceimpl
				.getReqBodyCommentListBean();
		reqBodyCommentListBean.setModule_id(0);
		reqBodyCommentListBean.setModule_type_id(102);
		reqBodyCommentListBean.setVer(0);
		reqBodyCommentListBean.setComment_id(0);

		NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {
			@Override
			public void dataLoaded(BaseService baseService) {
				FansWallServiceimpl fansWallServiceimpl = (FansWallServiceimpl) baseService;
				try {
					latestCommentInfoList = fansWallServiceimpl
							.getLatestCommentList();
					if (latestCommentInfoList != null
							&& latestCommentInfoList.size() >= 1) {
						fansWallLatestListAdapter = new FansWallLatestListAdapter(
								FansWallIndexActivity.this,
								latestCommentInfoList);
						latestListView.setAdapter(fansWallLatestListAdapter);
					} else {
						// An empty first result falls back to a second request with the same
						// parameters, which shows the placeholder or the no-data tip.
						asyncRefreshLatestData(true, true);
					}
					latestCommentLayout.removeView(latestLoadingUI);
				} catch (Exception e) {
					android.util.Log.e("norvevik", e.getMessage());
				}
			}
		};
		try {
			netDataLoader.loadData(fansWallServiceimpl, dataCallback, 0);
		} catch (Exception e) {
			android.util.Log.e("norvevik", e.getMessage());
		}
	}

	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Animation animation = null;

		// The switch runs once for each child button; the null checks keep each tab's init to one
		// call, and once animation is set it stays non-null, so it is started for that child and
		// each later one. Example: switching to LATEST_INFO with two buttons sets it at child 0
		// and starts it at children 0 and 1.
		for (int i = 0; i < group.getChildCount(); i++) {
			RadioButton rb = (RadioButton) group.getChildAt(i);

			switch (checkedId) {
			case NEW_INFO:
				if (rb.getId() == LATEST_INFO) {
					// Slides the cursor from bmpW back to 0, relative to where its matrix places
					// it.
					animation = new TranslateAnimation(bmpW, 0, 0, 0);
				}

				fansTabHost.setCurrentTabByTag("tab1");
				// A non-null newListView marks the new tab as already built.
				if (newListView == null) {
					initNewCommentList();
				}
				newCommentLayout.setVisibility(LinearLayout.VISIBLE);

				// Null until the latest tab has been opened once.
				if (latestCommentLayout != null) {
					latestCommentLayout.setVisibility(LinearLayout.INVISIBLE);
				}
				// onActivityResult reads tabId to choose which tab to refresh after a publish.
				tabId = 1;
				break;
			case LATEST_INFO:
				if (rb.getId() == NEW_INFO) {
					animation = new TranslateAnimation(0, bmpW, 0, 0);
				}

				fansTabHost.setCurrentTabByTag("tab2");
				if (latestListView == null) {
					initLatestCommentList();
				}

				latestCommentLayout.setVisibility(LinearLayout.VISIBLE);
				if (newCommentLayout != null) {
					newCommentLayout.setVisibility(LinearLayout.INVISIBLE);
				}
				tabId = 2;
				break;

			default:
				break;
			}

			if (animation != null) {
				// fillAfter keeps the cursor at its end position once the 200 ms slide finishes.
				animation.setFillAfter(true);
				animation.setDuration(200);
				cursor.startAnimation(animation);
			}

		}
	}

	// 控件的点击事件
	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {

			case R.id.top_return_Button:
				Log.d(TAG, "onClicktop_return_Button!!!");
				setResult(RESULT_OK, null);
				finish();
				break;

			case R.id.publish_comment_Button:
				goPublishComment();
				break;
			case R.id.footer_more:
				// The footer exists only when commentInfoList was non-empty, so size()-1 is at
				// least 0 here.
				int last_comment_id = commentInfoList.get(
						commentInfoList.size() - 1).getId();
				showMoreComment(last_comment_id);
				break;
			}
		}
	};

	/**
	 * 去评论
	 */
	private void goPublishComment() {
		// 如果都没有绑定帐号，则提示去绑定
		if ((Constants.SINA_USER_INFO == null)
				&& (Constants.TENCENT_USER_INFO == null)) {
			// When neither account exists, both are logged and the bind screen opens with request
			// code 112; a RESULT_OK from it retries this method.
			FileLog.log("FansWallIndex" + "SINA_USER_INFO:"
					+ Constants.SINA_USER_INFO);
			FileLog.log("FansWallIndex" + "TENCENT_USER_INFO:"
					+ Constants.TENCENT_USER_INFO);
			// 去绑定新浪或腾讯微博
			Intent intent = new Intent(FansWallIndexActivity.this,
					WeiboBindActivity.class);

			intent.putExtra("comeFrom", 1);
			startActivityForResult(intent, 112);
		} else if (((Constants.SINA_USER_INFO != null)
				&& (Constants.SINA_USER_INFO.getUsed() == 0) && (Constants.TENCENT_USER_INFO == null))
				|| ((Constants.SINA_USER_INFO == null)
						&& (Constants.TENCENT_USER_INFO != null) && (Constants.TENCENT_USER_INFO
						.getUsed() == 0))
				|| ((Constants.SINA_USER_INFO != null)
						&& (Constants.SINA_USER_INFO.getUsed() == 0)
						&& (Constants.TENCENT_USER_INFO != null) && (Constants.TENCENT_USER_INFO
						.getUsed() == 0))) {
			// Reached when at least one account is bound and each bound account reports getUsed()
			// 0.
			Toast.makeText(
					FansWallIndexActivity.this,
					getResources().getString(R.string.can_not_publish_comment),
					Toast.LENGTH_LONG).show();
		} else {
			// 去评论
			Intent intent = new Intent(FansWallIndexActivity.this,
					PublishCommentActivity.class);
			// Reached when some bound account has getUsed() other than 0; request code 109 makes a
			// RESULT_OK refresh the current tab.
			intent.putExtra("moduleTypeId", 5);
			intent.putExtra("moduleId", 0);
			intent.putExtra("moduleTitle", Constants.APP_NAME);
			intent.putExtra("descUrl", Constants.APP_DOWNLOAD_LINK);

			startActivityForResult(intent, 109);
		}
	}

	/**
	 * 点击加载更多评论
	 * 
	 * @param last_comment_id
	 *            最后一条Comment的ID
	 */
	private void showMoreComment(int last_comment_id) {
		// A tap while the page is loading asks for nothing more.
		if (listFooterLoading.getVisibility() == View.VISIBLE) {
			// The footer click and the row click can both lead here; this guard keeps a page that
			// is still loading from being requested again.
			return;
		}
		listFooterMore.setVisibility(View.GONE);
		listFooterLoading.setVisibility(View.VISIBLE);
		// The count before the page arrives; it is selected after success so that the view moves
		// to where the old rows ended.
		final int foot = newListView.getCount();

		reqBodyCommentListBean = fansWallServiceimpl
				.getReqBodyCommentListBean();
		reqBodyCommentListBean.setModule_id(0);
		// Paging keeps module type 101 but sends the last shown id with ver -1, and uses loader
		// mode 1 where every other request uses 0.
		reqBodyCommentListBean.setModule_type_id(101);
		reqBodyCommentListBean.setComment_id(last_comment_id);
		reqBodyCommentListBean.setVer(-1);
		NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {
			@Override
			public void dataLoaded(BaseService baseService) {
				FansWallServiceimpl fansWallServiceimpl = (FansWallServiceimpl) baseService;
				try {
					RspBodyCommentListBean rspBodyCommentListBean = fansWallServiceimpl
							.getRspBodyCommentBean();
					if (rspBodyCommentListBean == null
							|| rspBodyCommentListBean.getCommentList() == null
							|| rspBodyCommentListBean.getCommentList().size() <= 0) {
						// An empty page removes the footer, which ends paging until a refresh
						// finds no footer and adds it back.
						newListView.removeFooterView(listFooter);
						// 没有更多评论了
						Toast.makeText(
								FansWallIndexActivity.this,
								FansWallIndexActivity.this.getResources()
										.getString(R.string.no_more),
								Toast.LENGTH_SHORT).show();
					} else {
						commentMoreList = rspBodyCommentListBean
								.getCommentList();
						if (commentMoreList != null
								&& commentMoreList.size() > 0) {
							// Appends into commentInfoList, the list the current adapter was built
							// with, so notifyDataSetChanged can redraw it; a refresh replaces both
							// the list and the adapter.
							commentInfoList.addAll(commentMoreList);
						}
						// 隐藏加载状态，显示更多按钮
						listFooterLoading.setVisibility(View.GONE);
						listFooterMore.setVisibility(View.VISIBLE);
						newListView.setSelection(foot);
						fansWallInfoListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					android.util.Log.e("norvevik", e.getMessage());
				}
			}
		};
		try {
			netDataLoader.loadData(fansWallServiceimpl, dataCallback, 1);
		} catch (Exception e) {
			android.util.Log.e("norvevik", e.getMessage());
		}
	}

	private AdapterView.OnItemClickListener listItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			// 加载更多
			if (v.equals(listFooter)) {
				int last_comment_id = commentInfoList.get(
						commentInfoList.size() - 1).getId();
				showMoreComment(last_comment_id);
			} else {
				// 评论详情
				if ((v.getTag() != null) && (v.getTag() instanceof CommentInfoBean)) {
					CommentInfoBean commentInfoBean = (CommentInfoBean) v
							.getTag();
					// The bean is changed in place, so the default title also stays on the row's
					// bean.
					if (commentInfoBean.getTitle() == null) {
						commentInfoBean.setTitle(Constants.APP_NAME);
					}

					Intent intent = new Intent(FansWallIndexActivity.this,
							CommentDetailActivity.class);
					intent.putExtra("commentInfoBean", commentInfoBean);
					startActivity(intent);
				}
			}
		}
	};

	/**
	 * 刷新最新页的信息
	 */
	private void asyncRefreshData(final boolean isFirstTime,
			boolean needLoading) {
		// Asks for new-tab comments newer than the first shown row and, if any arrive, rebuilds
		// the list from the service's result.
		reqBodyCommentListBean = fansWallServiceimpl
				.getReqBodyCommentListBean();
		reqBodyCommentListBean.setModule_id(0);
		reqBodyCommentListBean.setModule_type_id(101);
		reqBodyCommentListBean.setVer(0);
		// Example: shown ids 57, 55, 50 send comment_id 57; an empty or null list sends 0.
		if (commentInfoList != null && commentInfoList.size() > 0) {
			reqBodyCommentListBean.setComment_id(commentInfoList.get(0)
					.getId());
		} else {
			reqBodyCommentListBean.setComment_id(0);
		}

		Log.d(TAG, "comment_id:" + reqBodyCommentListBean.getComment_id());

		if (needLoading) {
			newListView.onStartLoading();
		}

		// On first entry an empty-text placeholder with no dividers is shown until the result
		// arrives.
		if (isFirstTime) {
			ListNoDataAdapter listNoDataAdapter = new ListNoDataAdapter(this,
					"");
			newListView.setAdapter(listNoDataAdapter);
			newListView.setDividerHeight(0);
		}

		NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {
			@Override
			public void dataLoaded(BaseService baseService) {
				FansWallServiceimpl fansWallServiceimpl = (FansWallServiceimpl) baseService;
				try {
					// isRefresh() false means the response brought no new rows; the tip then says
					// no new data, or no data at all on first entry.
					if (!fansWallServiceimpl.isRefresh()) {
						// 没有新数据
						String tip = getResources().getString(
								R.string.no_new_data);
						// 如果是刚进入的情况下请求数据
						if (isFirstTime) {
							tip = getResources().getString(R.string.no_data);
							// 显示无数据的空List页
							ListNoDataAdapter listNoDataAdapter = new ListNoDataAdapter(
									FansWallIndexActivity.this,
									getResources().getString(
											R.string.comment_list_no_data_tip));
							newListView.setAdapter(listNoDataAdapter);
							newListView.setDividerHeight(0);
						} else if (commentInfoList != null
								&& commentInfoList.size() > 0) {
							newListView.setDividerHeight(1);
						}

						// 恢复RefreshableView状态
						newListView.onRefreshComplete();

						Toast.makeText(FansWallIndexActivity.this, tip,
								Toast.LENGTH_SHORT).show();
					} else {
						// The service's list replaces the whole tab content, so any appended pages
						// are dropped; the footer is re-attached if a previous empty page removed
						// it.
						commentInfoList = fansWallServiceimpl.getCommentList();

						// 添加加载更多的页脚
						if (newListView.getFooterViewsCount() < 1
								&& commentInfoList != null
								&& commentInfoList.size() > 0) {
							listFooterLoading.setVisibility(View.GONE);
							listFooterMore.setVisibility(View.VISIBLE);

							newListView.addFooterView(listFooter);
						}
						// Restores the dividers that the placeholder set to 0.
						newListView.setDividerHeight(1);
						fansWallInfoListAdapter = new FansWallNewListAdapter(
								FansWallIndexActivity.this, commentInfoList);
						newListView.setAdapter(fansWallInfoListAdapter);
						// 恢复RefreshableView状态
						newListView.onRefreshComplete();
					}
				} catch (Exception e) {
					android.util.Log.e("norvevik", e.toString());
				}
			}
		};
		try {
			netDataLoader.loadData(fansWallServiceimpl, dataCallback, 0);

		} catch (Exception e) {
			android.util.Log.e("norvevik", e.getMessage());
		}
	}

	/**
	 * 刷新最近页的信息
	 */
	private void asyncRefreshLatestData(final boolean isFirstTime,
			boolean needLoading) {
		// Always sends comment id 0, so each refresh reloads the latest tab from the start.
		reqBodyCommentListBean = fansWallServiceimpl
				.getReqBodyCommentListBean();
		reqBodyCommentListBean.setModule_id(0);
		reqBodyCommentListBean.setModule_type_id(102);
		reqBodyCommentListBean.setVer(0);
		reqBodyCommentListBean.setComment_id(0);

		if (needLoading) {
			latestListView.onStartLoading();
		}

		if (isFirstTime) {
			ListNoDataAdapter listNoDataAdapter = new ListNoDataAdapter(this,
					"");
			latestListView.setAdapter(listNoDataAdapter);
			latestListView.setDividerHeight(0);
		}

		NetDataLoader.DataCallback dataCallback = new NetDataLoader.DataCallback() {
			@Override
			public void dataLoaded(BaseService baseService) {
				FansWallServiceimpl fansWallServiceimpl = (FansWallServiceimpl) baseService;
				try {
					// Read before isRefresh() is checked, so the divider decision below uses this
					// response's list.
					latestCommentInfoList = fansWallServiceimpl
							.getLatestCommentList();
					if (!fansWallServiceimpl.isRefresh()) {
						// 没有新数据
						String tip = getResources().getString(
								R.string.no_new_data);
						// 如果是刚进入的情况下请求数据
						if (isFirstTime) {
							tip = getResources().getString(R.string.no_data);

							// 显示无数据的空List页
							ListNoDataAdapter listNoDataAdapter = new ListNoDataAdapter(
									FansWallIndexActivity.this,
									getResources().getString(
											R.string.comment_list_no_data_tip));
							latestListView.setAdapter(listNoDataAdapter);
							latestListView.setDividerHeight(0);
						} else if (latestCommentInfoList != null
								&& latestCommentInfoList.size() > 0) {
							latestListView.setDividerHeight(1);
						}

						// 恢复RefreshableView状态
						latestListView.onRefreshComplete();

						Toast.makeText(FansWallIndexActivity.this, tip,
								Toast.LENGTH_SHORT).show();
					} else {
						fansWallLatestListAdapter = new FansWallLatestListAdapter(
								FansWallIndexActivity.this,
								latestCommentInfoList);
						latestListView.setAdapter(fansWallLatestListAdapter);
						// 恢复RefreshableView状态
						latestListView.onRefreshComplete();
					}

				} catch (Exception e) {
					android.util.Log.e("norvevik", e.getMessage());
				}
			}
		};
		try {
			netDataLoader.loadData(fansWallServiceimpl, dataCallback, 0);
		} catch (Exception e) {
			android.util.Log.e("norvevik", e.getMessage());
		}
	}

	/**
	 * Each button is bmpW wide, so a cursor slide of bmpW moves exactly one tab; a height of -1 is
	 * MATCH_PARENT.
	 */
	private void setTabBtn(RadioButton rb) {
		rb.setGravity(Gravity.CENTER);
		RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(bmpW, -1);
		params.setMargins(0, 0, 0, 0);
		rb.setButtonDrawable(R.drawable.none);
		rb.setPadding(0, 0, 0, 0);
		rb.setBackgroundDrawable(getResources().getDrawable(
				R.drawable.fans_wall_btn_bg));
		rb.setLayoutParams(params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK acts; any other result code leaves the screen unchanged.
		switch (requestCode) {
		case 109:
			switch (resultCode) {
			case RESULT_OK:
				if (tabId == 1) {
					asyncRefreshData(false, true);
				} else {
					asyncRefreshLatestData(false, true);
				}
				break;
			}
			break;
		case 112:
			switch (resultCode) {
			case RESULT_OK:
				// After binding, the checks run again, so this may still show the toast or open
				// the bind screen.
				goPublishComment();
				break;
			}
			break;
		}
	}
}
