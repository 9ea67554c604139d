/*
 * Lists five ways to share the title, content and picture path passed in the intent, and carries
 * out the one tapped. initListView builds the rows in a fixed order that the click handler's
 * positions rely on: SMS, email, Sina Weibo, Tencent Weibo, then a QR code screen. SMS, email and
 * QR hand off through OperateUtil and close this screen. The two Weibo rows create a helper and
 * authorize first if its token is not valid, then open ShareToWeiboActivity. onActivityResult
 * forwards results to the helper, so an authorization that returns through an activity result can
 * complete.
 */
package cn.obrodex.ui.share;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import cn.obrodex.BaseActivity;
import cn.obrodex.dataaccess.bean.ShareBaseBean;
import cn.obrodex.util.Constants;
import cn.obrodex.util.OperateUtil;
import cn.obrodex.util.sinaweibo.IWeiboHelper;
import cn.obrodex.util.sinaweibo.MemberHelper;
import cn.obrodex.util.sinaweibo.SinaWeiboHelper;
import cn.obrodex.util.sinaweibo.TencentWeiboHelper;
import cn.minevo.R;

import java.util.ArrayList;
import java.util.List;

public class ShareListActivity extends BaseActivity {

	private List<ShareBaseBean> shareList;
	private ListView shareListView;
	private ImageView backImageView;
	private String picPath = null;
	private String title;
	private String content;

	/**
	 * Set only when a Weibo row is tapped. It is later read by the authorization flow, by
	 * gotoShareToWeibo and by onActivityResult, which skips it while it is still null.
	 */
	private IWeiboHelper mWeiboHelper;

	private AdapterView.OnItemClickListener shareListViewClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

			// Positions match the order rows are added in initListView. Reordering that list
			// without updating these cases runs the wrong share.
			switch (position) {
			case 0:
				// The message is the fixed share text, a space, then the content. The recipient is
				// left empty.
				OperateUtil.sendSms("", Constants.SHARE_CONTENT + " " + content, ShareListActivity.this);
				finish();
				ShareListActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;

			case 1:
				OperateUtil.sendEmail("", Constants.SHARE_CONTENT + " " + content, ShareListActivity.this);
				finish();
				ShareListActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			case 2:
				// A new helper replaces any earlier one each time a Weibo row is tapped, so later
				// callbacks use the provider last chosen.
				mWeiboHelper = new SinaWeiboHelper(getActivity());
				shareWithWeibo();
				break;
			case 3:
				mWeiboHelper = new TencentWeiboHelper(getActivity());
				shareWithWeibo();
				break;
			case 4:
				OperateUtil.goToCQRcodeShare(title, content, ShareListActivity.this);
				finish();
				ShareListActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				break;
			}

		}

		private void shareWithWeibo() {
			// With a valid token the share screen opens at once. Otherwise authorize runs, and on
			// success MemberHelper receives this activity, runner and the helper.
			if (mWeiboHelper.isAccessTokenValid()) {
				gotoShareToWeibo();
			} else {
				mWeiboHelper.authorize(new IWeiboHelper.WeiboListener() {

					@Override
					public void onSuccess() {
						MemberHelper helper = new MemberHelper(ShareListActivity.this, runner, mWeiboHelper);
						helper.registerForNewMember();
					}

					@Override
					public void onFail(String err) {
						// On failure the error is shown in a long toast and this list stays open
						// for another choice.
						Toast.makeText(ShareListActivity.this, "授权失败：" + err, Toast.LENGTH_LONG).show();
					}

				});
			}
		}

		
	};
	
	/**
	 * Lets the anonymous listener pass this activity where an Activity is required.
	 */
	private Activity getActivity() {
		return this;
	}
	
	/**
	 * Wraps gotoShareToWeibo so it can be handed to MemberHelper as a Runnable.
	 */
	Runnable runner = new Runnable() {
		@Override
		public void run() {
			gotoShareToWeibo();
		}
	};

	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.share_top_back_Button:
				ShareListActivity.this.finish();
				break;
			}
		}

	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Any exception during setup is logged, and the screen is left as far as it was built.
		try {

			requestWindowFeature(Window.FEATURE_NO_TITLE);

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			setContentView(R.layout.share_list);

			Intent intent = getIntent();
			title = intent.getStringExtra("title");
			content = intent.getStringExtra("content");
			picPath = intent.getStringExtra("picPath");
			
			backImageView = (ImageView) findViewById(R.id.share_top_back_Button);
			backImageView.setOnClickListener(onClickListener);
			shareListView = (ListView) findViewById(R.id.share_listview);
			shareListView.setOnItemClickListener(shareListViewClickListener);
			initListView();

			// initListView must run first, since the adapter takes shareList as it stands.
			ShareListAdapter shareListAdapter = new ShareListAdapter(this, shareList);
			shareListView.setAdapter(shareListAdapter);

		} catch (Exception e) {
			Log.e("norvevik", e.getMessage());
		}

	}
	
	private void initListView() {
		shareList = new ArrayList<ShareBaseBean>();

		ShareBaseBean mobileContacterShareBean = new ShareBaseBean();
		mobileContacterShareBean.setIcon(getResources().getDrawable(R.drawable.share_to_mobile_friend_icon));
		mobileContacterShareBean.setTitle(getResources().getString(R.string.share_to_mobile_contacter));
		mobileContacterShareBean.setDesc(getResources().getString(R.string.share_to_mobile_contacter_desc));

		ShareBaseBean emailContacterShareBean = new ShareBaseBean();
		emailContacterShareBean.setIcon(getResources().getDrawable(R.drawable.share_to_email_friend_icon));
		emailContacterShareBean.setTitle(getResources().getString(R.string.share_to_email_contacter));
		emailContacterShareBean.setDesc(getResources().getString(R.string.share_to_email_contacter_desc));
		emailContacterShareBean.setUrl("");

		ShareBaseBean sinaWeiboShareBean = new ShareBaseBean();
		sinaWeiboShareBean.setIcon(getResources().getDrawable(R.drawable.share_to_sina));
		sinaWeiboShareBean.setTitle(getResources().getString(R.string.share_to_sina));
		sinaWeiboShareBean.setDesc(getResources().getString(R.string.share_to_sina));
		sinaWeiboShareBean.setUrl("");

		ShareBaseBean tencentWeiboShareBean = new ShareBaseBean();
		tencentWeiboShareBean.setIcon(getResources().getDrawable(R.drawable.share_to_tencent));
		tencentWeiboShareBean.setTitle(getResources().getString(R.string.share_to_tencent));
		tencentWeiboShareBean.setDesc(getResources().getString(R.string.share_to_tencent));
		tencentWeiboShareBean.setUrl("");

		ShareBaseBean cqrShareBaseBean = new ShareBaseBean();
		cqrShareBaseBean.setIcon(getResources().getDrawable(R.drawable.cqr_share));
		cqrShareBaseBean.setTitle(getResources().getString(R.string.cqr_share));
		cqrShareBaseBean.setDesc(getResources().getString(R.string.cqr_share_desc));
		cqrShareBaseBean.setUrl("");

		shareList.add(mobileContacterShareBean);
		shareList.add(emailContacterShareBean);
		shareList.add(sinaWeiboShareBean);
		shareList.add(tencentWeiboShareBean);
		shareList.add(cqrShareBaseBean);
	}

	private void gotoShareToWeibo() {
		Intent intent = new Intent(this, ShareToWeiboActivity.class);

		// The literal string "null" counts as a missing title. With title "News" and content
		// "abc", the text is the share text followed by " [News] abc". Without a title, the
		// content follows the share text with no space between them.
		if (title != null && !title.equals("") && !title.equals("null")) {
			intent.putExtra("content", Constants.SHARE_CONTENT + " [" + title + "] " + content);

		} else {
			intent.putExtra("content", Constants.SHARE_CONTENT + content);
		}

		// ShareToWeiboActivity picks Sina only when this value equals "sina", and Tencent
		// otherwise.
		intent.putExtra("type", mWeiboHelper.getProvider());
		intent.putExtra("picUrl", picPath);
		Log.d("gotoShareToWeibo", "weiboType:" + mWeiboHelper.getProvider());
		startActivity(intent);
		// Closing here means going back from the Weibo screen skips this list.
		finish();
		this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != mWeiboHelper)
			mWeiboHelper.authorizeCallback(requestCode, resultCode, data);
	}
}
