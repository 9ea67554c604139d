/*
 * Shows the comments for one module, picked by the moduleTypeId and moduleId extras, under a
 * header of like, neutral and dislike totals and above a pull-to-refresh list. onCreate reads the
 * extras, initView wires the views, and initLocalData fills the screen from
 * CommentListServiceimpl's cached list, or starts a first network load when that list is empty.
 * asyncRefreshData sends the id of the first listed comment, then rebuilds the totals and the
 * adapter from the service. A footer tap runs showMoreComment, which appends the next page to the
 * shared commentInfoList. Publishing goes through a bind screen or the publish screen, and their
 * results come back in onActivityResult.
 */
package cn.obrodex.ui.comment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.dataaccess.bean.CommentInfoBean;
import cn.obrodex.dataaccess.bean.CommentVoteBean;
import cn.obrodex.dataaccess.bean.respond.RspBodyCommentListBean;
import cn.obrodex.protocol.request.ReqBodyCommentListBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.comment.CommentListServiceimpl;
import cn.obrodex.ui.more.WeiboBindActivity;
import cn.obrodex.util.Constants;
import cn.obrodex.util.NetDataLoader;
import cn.obrodex.util.NetDataLoader.DataCallback;
import cn.norvevik.component.PullToRefreshListView;
import cn.norvevik.component.PullToRefreshListView.OnRefreshListener;
import cn.minevo.R;

import java.util.List;

/**
 *
 * @ClassName: CommentListActivity
 * @Description: 评论列表
 */
public class CommentListActivity extends Activity {

	/**
	 * Its adapter is swapped between ListNoDataAdapter, as a placeholder or no-data message, and
	 * CommentListAdapter once comments exist.
	 */
	private PullToRefreshListView listView;

	private CommentListAdapter commentListAdapter;

	/**
	 * Both default to 0 when the extra is missing, and both go into every cache lookup and
	 * request.
	 */
	private int moduleTypeId;
	private int moduleId;
	/**
	 * title is copied onto a tapped comment and passed to the publish screen; url is passed on as
	 * its descUrl extra.
	 */
	private String title;
	private String url;

	private ImageView backBtn;
	private ImageView publishBtn;

	private NetDataLoader netDataLoader;

	/**
	 * Backs commentListAdapter: showMoreComment appends to it in place, while asyncRefreshData
	 * replaces it and builds a new adapter around the new list.
	 */
	private List<CommentInfoBean> commentInfoList;

	/**
	 * Inflated once in initView and added only when comments exist. list_footer_loading being
	 * visible marks a load-more request in flight; list_footer_more is shown otherwise.
	 */
	private LinearLayout list_footer;
	private TextView list_footer_more;
	private LinearLayout list_footer_loading;

	private TextView titleTextView;
	private TextView commentCountTextView;
	private TextView likeCountTextView;
	private TextView neutralCountTextView;
	private TextView disLikeCountTextView;

	private OnClickListener onClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.top_return_Button:
				finish();
				break;
			case R.id.comment_list_publish_Button:
				goPublishComment();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * A footer tap loads the page after the last listed comment; a row tagged by
	 * CommentListAdapter with its CommentInfoBean opens CommentDetailActivity.
	 */
	private OnItemClickListener onItemClickListener = new OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// An empty or null commentInfoList makes the footer branch throw, and that exception
			// is logged here rather than crashing the screen.
			try {
				if (view.equals(list_footer)) {
					showMoreComment(commentInfoList.get(
							commentInfoList.size() - 1).getId());
				} else if (view.getTag() != null
						&& view.getTag() instanceof CommentInfoBean) {
					CommentInfoBean commentInfoBean = (CommentInfoBean) view
							.getTag();
					// Stamps the module title onto the bean so the detail screen receives it along
					// with the comment.
					commentInfoBean.setTitle(title);
					Intent intent = new Intent(CommentListActivity.this,
							CommentDetailActivity.class);
					intent.putExtra("commentInfoBean", commentInfoBean);
					
					startActivity(intent);
				}
			} catch (Exception e) {
				FileLog.log("CommentListActivity.onItemClickListener "
						+ e.getMessage());
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, or Android throws when the window feature is requested.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

		try {
			this.setContentView(R.layout.comment_list);

			// Created before initLocalData, because initLocalData may call asyncRefreshData at
			// once.
			netDataLoader = new NetDataLoader();

			Intent intent = this.getIntent();
			moduleTypeId = intent.getIntExtra("moduleTypeId", 0);
			moduleId = intent.getIntExtra("moduleId", 0);
			title = intent.getStringExtra("title");
			url = intent.getStringExtra("descUrl");

			// Order matters: initLocalData writes to the header text views and listView that
			// initView looks up.
			initView();
			initLocalData();
		} catch (Exception e) {
			FileLog.log("CommentListActivity.onCreate " + e.getMessage());
		}
	}

	private void initView() {
		titleTextView = (TextView) findViewById(R.id.comment_list_top_TextView);
		commentCountTextView = (TextView) findViewById(R.id.comment_count_TextView);
		likeCountTextView = (TextView) findViewById(R.id.like_count_TextView);
		neutralCountTextView = (TextView) findViewById(R.id.neutral_count_TextView);
		disLikeCountTextView = (TextView) findViewById(R.id.dislike_count_TextView);

		String titleTemp = title;

		// Titles of 11 or 12 characters stay whole; a 15-character title becomes its first 10
		// characters plus "...", 13 in all.
		if (title != null && title.length() > 12) {
			titleTemp = title.substring(0, 10) + "...";
		}

		titleTextView.setText(titleTemp);

		backBtn = (ImageView) findViewById(R.id.top_return_Button);
		publishBtn = (ImageView) findViewById(R.id.comment_list_publish_Button);
		backBtn.setOnClickListener(onClickListener);
		publishBtn.setOnClickListener(onClickListener);

		listView = (PullToRefreshListView) findViewById(R.id.comment_list_listview);
		listView.setOnItemClickListener(onItemClickListener);

		// A pull refreshes with isFirstTime and needLoading both false, so onStartLoading is not
		// called and the placeholder adapter is not set.
		listView.setonRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				asyncRefreshData(false, false);
			}
		});

		// Inflated without a parent and attached later with addFooterView.
		list_footer = (LinearLayout) getLayoutInflater().inflate(
				R.layout.list_footer, null);
		list_footer_more = (TextView) list_footer
				.findViewById(R.id.footer_more);
		list_footer_loading = (LinearLayout) list_footer
				.findViewById(R.id.footer_loading);
	}

	/**
	 * A non-empty cached list shows cached totals and rows with the footer; a null or empty one
	 * triggers asyncRefreshData(true, true).
	 */
	private void initLocalData() {
		// 实例化评论列表接口实现类
		CommentListServiceimpl commentListServiceimpl = new CommentListServiceimpl(
				this);

		try {
			commentInfoList = commentListServiceimpl.getCommentList(
					moduleTypeId, moduleId);

			if (commentInfoList != null && commentInfoList.size() >= 1) {
				CommentVoteBean commentVoteBean = commentListServiceimpl
						.getCommentVoteBean(moduleTypeId, moduleId);

				// The comment count is the sum of the three votes, e.g. 5 likes, 2 neutral and 1
				// dislike show as the comment string followed by "(8)".
				int commentCount = commentVoteBean.getLikeCount()
						+ commentVoteBean.getNeutralCount()
						+ commentVoteBean.getDislikeCount();

				commentCountTextView.setText(getResources().getString(
						R.string.comment)
						+ "(" + commentCount + ")");
				likeCountTextView.setText(commentVoteBean.getLikeCount() + "");
				neutralCountTextView.setText(commentVoteBean.getNeutralCount()
						+ "");
				disLikeCountTextView.setText(commentVoteBean.getDislikeCount()
						+ "");

				commentListAdapter = new CommentListAdapter(this,
						commentInfoList);

				listView.setAdapter(commentListAdapter);

				// This check keeps the footer from being added twice.
				if (listView.getFooterViewsCount() < 1) {
					listView.addFooterView(list_footer);
				}
			} else {
				asyncRefreshData(true, true);
			}
		} catch (Exception e) {
			FileLog.log("CommentListActivity.initData " + e.getMessage());
		}

	}

	/**
	 * isFirstTime shows a placeholder while loading and, if nothing comes back, zeroes the header
	 * and shows the no-data tip; needLoading starts the list's loading indicator.
	 */
	private void asyncRefreshData(final boolean isFirstTime,
			boolean needLoading) {
		// 实例化服务类
		final CommentListServiceimpl commentListServiceimpl = new CommentListServiceimpl(
				this);
		// 创建请求参数
		ReqBodyCommentListBean reqBodyCommentListBean = new ReqBodyCommentListBean();
		reqBodyCommentListBean.setModule_type_id(moduleTypeId);
		reqBodyCommentListBean.setModule_id(moduleId);
		// Sends the first comment's id, or 0 when the list is null or empty.
		if (commentInfoList != null && commentInfoList.size() > 0) {
			reqBodyCommentListBean.setComment_id(commentInfoList.get(0).getId());
		} else {
			reqBodyCommentListBean.setComment_id(0);
		}
		// 设置请求参数
		commentListServiceimpl
				.setReqBodyCommentListBean(reqBodyCommentListBean);

		if (needLoading) {
			listView.onStartLoading();
		}

		if (isFirstTime) {
			// Empty-text placeholder with no divider while the first load runs.
			ListNoDataAdapter listNoDataAdapter = new ListNoDataAdapter(this,"");
			listView.setAdapter(listNoDataAdapter);
			listView.setDividerHeight(0);
		}
		// 定义回调操作
		DataCallback dataCallback = new DataCallback() {
			@Override
			public void dataLoaded(BaseService baseService) {
				CommentListServiceimpl commentListServiceimpl = (CommentListServiceimpl) baseService;

				// 判断数据更新标志,对于新数据为空的情况
				if (!commentListServiceimpl.isRefresh()) {
					// isRefresh false means nothing new: the toast says so, or on a first load
					// shows a fixed tip after the header is zeroed.
					String tip = getResources().getString(
							R.string.no_new_data);

					if (isFirstTime) {
						tip = "暂无数据";

						commentCountTextView.setText(getResources().getString(
								R.string.comment)
								+ "(" + 0 + ")");
						likeCountTextView.setText("0");
						neutralCountTextView.setText("0");
						disLikeCountTextView.setText("0");

						ListNoDataAdapter listNoDataAdapter = new ListNoDataAdapter(CommentListActivity.this,getResources().getString(R.string.comment_list_no_data_tip) );
						listView.setAdapter(listNoDataAdapter);
						listView.setDividerHeight(0);
					} else if (commentInfoList != null
							&& commentInfoList.size() > 0) {
						// Restores the divider that a first-time placeholder set to 0.
						listView.setDividerHeight(1);
					}

					// The refresh is completed on every path, including the catch below, so the
					// pull header resets.
					listView.onRefreshComplete();
					Toast.makeText(CommentListActivity.this, tip,
							Toast.LENGTH_SHORT).show();
				} else {
					RspBodyCommentListBean rspBodyCommentListBean = commentListServiceimpl
							.getRspBodyCommentListBean();

					try {
						// Response totals go to updateCommentVote, so a later initLocalData shows
						// these totals.
						CommentVoteBean commentVoteBean = new CommentVoteBean();
						commentVoteBean.setModuleTypeId(moduleTypeId);
						commentVoteBean.setModuleId(moduleId);
						commentVoteBean.setLikeCount(rspBodyCommentListBean
								.getLike());
						commentVoteBean.setNeutralCount(rspBodyCommentListBean
								.getNeutral());
						commentVoteBean.setDislikeCount(rspBodyCommentListBean
								.getDislike());

						// 更新投票数的缓存
						commentListServiceimpl
								.updateCommentVote(commentVoteBean);

						// 刷新头部投票数的显示
						int commentCount = commentVoteBean.getLikeCount()
								+ commentVoteBean.getNeutralCount()
								+ commentVoteBean.getDislikeCount();

						commentCountTextView.setText(getResources().getString(
								R.string.comment)
								+ "(" + commentCount + ")");
						likeCountTextView.setText(commentVoteBean
								.getLikeCount() + "");
						neutralCountTextView.setText(commentVoteBean
								.getNeutralCount() + "");
						disLikeCountTextView.setText(commentVoteBean
								.getDislikeCount() + "");

						// The list is re-read through getCommentList instead of being taken from
						// the response directly.
						commentInfoList = commentListServiceimpl
								.getCommentList(moduleTypeId, moduleId);

						// The footer is added once, only with a non-empty list, and starts in its
						// "more" state.
						if (listView.getFooterViewsCount() < 1
								&& commentInfoList != null
								&& commentInfoList.size() > 0) {
							list_footer_loading.setVisibility(View.GONE);
							list_footer_more.setVisibility(View.VISIBLE);

							listView.addFooterView(list_footer);
						}

						listView.setDividerHeight(1);

						// A fresh adapter wraps the new list, so a later notifyDataSetChanged in
						// showMoreComment acts on this list.
						commentListAdapter = new CommentListAdapter(
								CommentListActivity.this, commentInfoList);
						listView.setAdapter(commentListAdapter);
						listView.onRefreshComplete();
					} catch (Exception e) {
						Log.e("norvevik", e.toString());
						listView.onRefreshComplete();
					}
				}
			}
		};

		try {
			netDataLoader.loadData(commentListServiceimpl, dataCallback, 0);
		} catch (Exception e) {
			Log.e("norvevik", e.getMessage());
		}
	}

	/**
	 * With neither Constants.SINA_USER_INFO nor Constants.TENCENT_USER_INFO set, the bind screen
	 * opens (request 112). If every non-null one has getUsed() == 0, a toast refuses publishing.
	 * Otherwise, when at least one is non-null with getUsed() != 0, the publish screen opens
	 * (request 109).
	 */
	private void goPublishComment() {
		// 进入绑定页面
		// 如果登录了，进入评论页面，提示不能评论
		if (null == Constants.SINA_USER_INFO
				&& null == Constants.TENCENT_USER_INFO) {
			Intent intent = new Intent(this, WeiboBindActivity.class);
			intent.putExtra("comeFrom", 1);
			startActivityForResult(intent, 112);
		} else if ((null != Constants.SINA_USER_INFO
				&& 0 == Constants.SINA_USER_INFO.getUsed() && null == Constants.TENCENT_USER_INFO)
				|| (null == Constants.SINA_USER_INFO
						&& null != Constants.TENCENT_USER_INFO && 0 == Constants.TENCENT_USER_INFO
							.getUsed())
				|| (null != Constants.SINA_USER_INFO
						&& 0 == Constants.SINA_USER_INFO.getUsed()
						&& null != Constants.TENCENT_USER_INFO && 0 == Constants.TENCENT_USER_INFO
							.getUsed())) {
			Toast.makeText(this,
					getResources().getString(R.string.can_not_publish_comment),
					Toast.LENGTH_LONG).show();
		} else {
			try {
				Intent intent = new Intent(this, PublishCommentActivity.class);
				intent.putExtra("moduleTypeId", moduleTypeId);
				intent.putExtra("moduleId", moduleId);
				intent.putExtra("moduleTitle", title);
				intent.putExtra("descUrl", url);
				startActivityForResult(intent, 109);
			} catch (Exception e) {
				FileLog.log("CommentListActivity.goPublishComment:"
						+ e.getMessage());
			}
		}
	}

	private void showMoreComment(int lastCommentId) {
		// A tap while the page is loading asks for nothing more.
		if (list_footer_loading.getVisibility() == View.VISIBLE) {
			return;
		}
		// Swaps the footer to its loading state, which the guard above uses to drop repeated taps.
		list_footer_more.setVisibility(View.GONE);
		list_footer_loading.setVisibility(View.VISIBLE);

		// Taken before new rows arrive, so setSelection(foot) later jumps to about where the
		// appended rows begin.
		final int foot = listView.getCount();

		// 实例化服务类
		final CommentListServiceimpl commentListServiceimpl = new CommentListServiceimpl(
				this);
		// 创建请求参数
		ReqBodyCommentListBean reqBodyCommentListBean = new ReqBodyCommentListBean();
		reqBodyCommentListBean.setModule_type_id(moduleTypeId);
		reqBodyCommentListBean.setModule_id(moduleId);
		reqBodyCommentListBean.setComment_id(lastCommentId);
		reqBodyCommentListBean.setVer(-1);
		// 设置请求参数
		commentListServiceimpl
				.setReqBodyCommentListBean(reqBodyCommentListBean);

		// 定义回调操作
		DataCallback dataCallback = new DataCallback() {
			@Override
			public void dataLoaded(BaseService baseService) {
				CommentListServiceimpl commentListServiceimpl = (CommentListServiceimpl) baseService;

				try {
					RspBodyCommentListBean rspBodyCommentListBean = commentListServiceimpl
							.getRspBodyCommentListBean();

					// A null response, missing list or empty list removes the footer and shows the
					// no-more toast instead of appending.
					if (null != rspBodyCommentListBean
							&& null != rspBodyCommentListBean.getCommentList()
							&& rspBodyCommentListBean.getCommentList().size() > 0) {
						List<CommentInfoBean> list = rspBodyCommentListBean
								.getCommentList();
						if (list != null && list.size() > 0) {
							// Appends to the same list the adapter holds, so notifyDataSetChanged
							// below is enough to show the new rows.
							commentInfoList.addAll(list);
						}

						list_footer_loading.setVisibility(View.GONE);
						list_footer_more.setVisibility(View.VISIBLE);

						listView.setSelection(foot);

						commentListAdapter.notifyDataSetChanged();
					} else {
						listView.removeFooterView(list_footer);
						Toast.makeText(CommentListActivity.this,
								getResources().getString(R.string.no_more),
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					FileLog.log("CommentListActivity.showMoreComment "
							+ e.getMessage());
				}
			}
		};

		try {
			netDataLoader.loadData(commentListServiceimpl, dataCallback, 1);
		} catch (Exception e) {
			Log.e("norvevik", e.getMessage());
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An OK from the bind screen re-runs goPublishComment, which checks the bindings again; an
		// OK from the publish screen refreshes with the loading indicator. Other results are
		// ignored.
		switch (requestCode) {
		case 112:
			if (resultCode == Activity.RESULT_OK) {
				goPublishComment();
			}
			break;
		case 109:
			if (resultCode == Activity.RESULT_OK) {
				asyncRefreshData(false, true);
			}
			break;
		}
	}
}
