/*
 * Lists the Sina and Tencent weibo accounts and lets the user bind or unbind each one. initList
 * reads each helper's token state and puts each row into one of two modes. When bound, the row
 * shows the nickname and a logout image button, and the row itself takes no clicks. When unbound,
 * a click on the row starts authorization. One shared onClickListener dispatches by view id, and
 * after a successful authorization MemberHelper receives runner, whose action depends on the
 * comeFrom extra read in onCreate.
 */
package cn.obrodex.ui.more;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obrodex.util.Constants;
import cn.obrodex.util.sinaweibo.IWeiboHelper;
import cn.obrodex.util.sinaweibo.MemberHelper;
import cn.obrodex.util.sinaweibo.SinaWeiboHelper;
import cn.obrodex.util.sinaweibo.TencentWeiboHelper;
import cn.minevo.R;

public class WeiboBindActivity extends Activity {

	private ImageView backBtn;
	private TextView sinaNick;
	private TextView tencentNick;
	/**
	 * Read from the "comeFrom" extra with default 0; runner refreshes the list for 0 and finishes
	 * with RESULT_OK for 1.
	 */
	private int comeFrom;
	/**
	 * Used as view ids for the logout buttons created at runtime, so onClickListener's switch can
	 * tell them apart from the layout's R.id values; being final with constant values they are
	 * valid case labels.
	 */
	private final int SINA_LOGOUT = 1;
	private final int TENCENT_LOGOUT = 2;
	SinaWeiboHelper mSinaWeiboHelper;
	TencentWeiboHelper mTencentHelper;
	private RelativeLayout sinaBindItemLinearLayout;
	private RelativeLayout tencentBindItemLinearLayout;
	private ImageView sinaLogoutButton;
	private ImageView tencentLogoutButton;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		this.setContentView(R.layout.weibo_bind_index);
		comeFrom = this.getIntent().getIntExtra("comeFrom", 0);

		sinaNick = (TextView) this.findViewById(R.id.sina_weibo_item_textview);
		tencentNick = (TextView) this
				.findViewById(R.id.tencent_weibo_item_textview);

		sinaNick.setText(this.getResources().getString(R.string.sina_weibo));
		tencentNick
				.setText(this.getResources().getString(R.string.tencent_weibo));

		sinaBindItemLinearLayout = (RelativeLayout) this
				.findViewById(R.id.sina_bind_item);
		tencentBindItemLinearLayout = (RelativeLayout) this
				.findViewById(R.id.tencent_bind_item);
		backBtn = (ImageView) this.findViewById(R.id.top_return_Button);
		backBtn.setOnClickListener(onClickListener);

		// Created once and reused: logout detaches them and initList attaches them again, so each
		// row holds at most one logout button.
		sinaLogoutButton = new ImageView(this);
		tencentLogoutButton = new ImageView(this);

		// Both helpers must exist before initList, which queries their token state.
		mTencentHelper = new TencentWeiboHelper(this);
		mSinaWeiboHelper = new SinaWeiboHelper(this);
		initList();

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Every result is forwarded to both helpers without checking requestCode.
		mSinaWeiboHelper.authorizeCallback(requestCode, resultCode, data);
		mTencentHelper.authorizeCallback(requestCode, resultCode, data);

	}

	public Activity getActivity() {

		// Each call sets the push-left transition before returning this Activity.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

		return WeiboBindActivity.this;
	}

	private void initList() {

		if (mSinaWeiboHelper.isAccessTokenValid()) {
			sinaNick.setText(mSinaWeiboHelper.getName());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			sinaLogoutButton.setLayoutParams(lp);
			sinaLogoutButton.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.logout_default));
			sinaLogoutButton.setId(SINA_LOGOUT);
			// addView throws if the view already has a parent, and initList runs again after
			// authorization and logout, so the button is attached only when it is detached.
			if (sinaLogoutButton.getParent() == null) sinaBindItemLinearLayout.addView(sinaLogoutButton);
			sinaLogoutButton.setOnClickListener(onClickListener);
			// Removing the row listener stops a tap on a bound row from starting authorization
			// again; only the logout button reacts.
			sinaBindItemLinearLayout.setOnClickListener(null);
		} else {
			// An unbound row starts authorization through the R.id.sina_bind_item case.
			sinaBindItemLinearLayout.setOnClickListener(onClickListener);
		}

		if (mTencentHelper.isAccessTokenValid()) {
			tencentNick.setText(mTencentHelper.getName());
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lp.setMargins(0, 10, 0, 0);
			lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			tencentLogoutButton.setLayoutParams(lp);
			tencentLogoutButton.setBackgroundDrawable(getResources()
					.getDrawable(R.drawable.logout_default));
			tencentLogoutButton.setId(TENCENT_LOGOUT);
			if (tencentLogoutButton.getParent() == null) tencentBindItemLinearLayout.addView(tencentLogoutButton);
			tencentLogoutButton.setOnClickListener(onClickListener);
			tencentBindItemLinearLayout.setOnClickListener(null);
		} else {
			tencentBindItemLinearLayout.setOnClickListener(onClickListener);
		}
	}

	private void logout(int userType, boolean showtip) {
		if (userType == SINA_LOGOUT) {
			// Clears the helper's stored state and the shared user info before the UI is reset;
			// the closing initList call then re-reads the token state and reattaches the row
			// listener once the token is no longer valid.
			mSinaWeiboHelper.clear();
			Constants.SINA_USER_INFO = null;
			sinaLogoutButton.setOnClickListener(null);
			sinaBindItemLinearLayout.removeView(sinaLogoutButton);
			sinaNick.setText(getResources().getString(R.string.sina_weibo));
		} else {
			mTencentHelper.clear();
			Constants.TENCENT_USER_INFO = null;
			tencentLogoutButton.setOnClickListener(null);
			tencentBindItemLinearLayout.removeView(tencentLogoutButton);
			tencentNick.setText(getResources()
					.getString(R.string.tencent_weibo));
		}
		// With showtip false the logout is silent; both calls shown here pass true.
		if (showtip)
			Toast.makeText(
					getApplicationContext(),
					this.getResources().getString(
							R.string.weibo_logout), Toast.LENGTH_LONG).show();
		initList();
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case SINA_LOGOUT:
				logout(SINA_LOGOUT, true);
				break;
			case TENCENT_LOGOUT:
				logout(TENCENT_LOGOUT, true);
				break;
			case R.id.top_return_Button:
				// Back returns RESULT_CANCELED with no data.
				setResult(RESULT_CANCELED, null);
				WeiboBindActivity.this.finish();
				break;
			case R.id.sina_bind_item:
				// On success, a MemberHelper built with runner and this helper calls
				// registerForNewMember; on failure, the message is shown as a toast and logged.
				mSinaWeiboHelper.authorize(new IWeiboHelper.WeiboListener() {
					@Override
					public void onSuccess() {
						MemberHelper helper = new MemberHelper(
								WeiboBindActivity.this, runner,
								mSinaWeiboHelper);
						helper.registerForNewMember();
					}

					@Override
					public void onFail(String message) {
						Toast.makeText(WeiboBindActivity.this,
								"授权失败：" + message, Toast.LENGTH_LONG).show();
						Log.e("MemberLoginActivity", "授权失败！！" + message);
					}
				});
				break;
			case R.id.tencent_bind_item:
				mTencentHelper.authorize(new IWeiboHelper.WeiboListener() {
					@Override
					public void onSuccess() {
						MemberHelper helper = new MemberHelper(
								WeiboBindActivity.this, runner,
								mTencentHelper);
						helper.registerForNewMember();
					}

					@Override
					public void onFail(String message) {
						Toast.makeText(WeiboBindActivity.this,
								"授权失败：" + message, Toast.LENGTH_LONG).show();
						Log.e("MemberLoginActivity", "授权失败！！" + message);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	Runnable runner = new Runnable() {

		@Override
		public void run() {

			// Any comeFrom value other than 0 or 1 does nothing here.
			switch (comeFrom) {
			case 0:
				Log.d("WeiboBindActivity", "initList");
				initList();
				break;
			case 1:
				setResult(RESULT_OK, null);
				WeiboBindActivity.this.finish();
				break;
			}

		}
	};

}
