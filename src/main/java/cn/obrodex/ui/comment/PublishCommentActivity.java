/*
 * Collects a comment on an article identified by Intent extras, together with a
 * like/neutral/dislike rating and an optional weibo sync, and posts it through
 * PublishCommentServiceimpl via NetDataLoader. onCreate reads the extras and finds the views. It
 * shows the sync bar only when Constants holds a bound and used Sina or Tencent account, then runs
 * init and setListeners. A TextWatcher and the sync checkbox both keep wordCountLeft equal to the
 * current budget minus the text length, and publishComment refuses to send when that is negative.
 * The isSending flag is shared by the click handler, the network callback and onKeyDown, and a
 * comment is sent only while it is 0.
 */
package cn.obrodex.ui.comment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.protocol.request.ReqBodyCommentBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.comment.PublishCommentServiceimpl;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.Constants;
import cn.obrodex.util.NetDataLoader;
import cn.norvevik.component.TransparentLoadingUI;
import cn.minevo.R;

/**
 * 评论界面
 */
public class PublishCommentActivity extends Activity {
	
	/** 最大只能评论140个字 */
	private final int wordInput = 140;
	/** 开始只能评论140个字 */
	private int wordInputTemp = 140;
	/** 评论的内容 */
	private EditText edit;
	/** 剩下多少个字可以评论 */
	private int wordCountLeft = wordInput;
	/** 评论的类别(评论文章) */
	private int moduleType;
	/** 文章id */
	private int moduleId;
	/** 文章标题 */
	private String moduleTitle;
	/** 返回键 */
	private ImageView backImageView;
	/** 评论按钮 */
	private ImageView publishImageView;
	/** 赞 */
	private ImageView likeImageView;
	/** 中立 */
	private ImageView neutralImageView;
	/** 不赞 */
	private ImageView notLikeImageView;
	/** 清空内容 */
	private ImageView cleanImageView;
	/** 倒计时 */
	private TextView delTextView;
	/** 点赞:1 中立:0 不赞:2 */
	private int isLike;
	/**
	 * Whether the comment is also synced to weibo: 1 while the sync checkbox is checked, else 0.
	 * init sets 0 and only the checkbox listener changes it, so it stays 0 when the sync bar is
	 * hidden.
	 */
	private int isWeibo;
	/** 是否发送消息 0:未发送 1:发送中 2:用户取消 */
	private int isSending = 0;
	/** 发布评论主界面 */
	private RelativeLayout publishCommentLayout;
	/** 同步微薄Layout */
	private LinearLayout updaterBottomBar;
	/** 是否同步微薄 */
	private CheckBox isWeiboCheckBox;
	/** 新浪微薄图标 */
	private ImageView sinaWeiboIv;
	/** 腾讯微薄图标 */
	private ImageView tencentWeiboIv;
	/** 用于加入描述文字的layout */
	private LinearLayout addContentLayout;
	/** 微薄更新内容layout */
	private LinearLayout contentLinearLayout;
	/** 文章标题和链接的显示 */
	private TextView titleTextView;
	/**
	 * Shows the descUrl extra under the title; both texts count against the budget while syncing.
	 */
	private TextView urlTextView;
	/** 滚动view */
	private ScrollView sv;
	/** 用于控制微薄发送的图标 */
	private int isShareToWeibo = 0;

	/** 加载界面 */
	private TransparentLoadingUI loadingUI;
	/**
	 * Layout for the loading overlay: it fills publishCommentLayout and is centred in it.
	 */
	private RelativeLayout.LayoutParams pbLP ;
	/**
	 * Link from the descUrl extra, shown in urlTextView and included in the synced text.
	 */
	private String descUrl ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Any exception during setup is logged through FileLog and swallowed, so the activity
		// stays open even if some views were not wired.
		try {
			setContentView(R.layout.publish_comment);
			Intent intent = getIntent();
			// Missing extras fall back to module type 5 and module id 0.
			moduleType = intent.getIntExtra("moduleTypeId", 5);
			moduleId = intent.getIntExtra("moduleId", 0);
			moduleTitle = intent.getStringExtra("moduleTitle");
			descUrl = intent.getStringExtra("descUrl");
			publishCommentLayout = (RelativeLayout)findViewById(R.id.publish_comment_layout);
			updaterBottomBar = (LinearLayout)findViewById(R.id.updater_bottomBar);
			edit = (EditText)findViewById(R.id.comment_edit);
			backImageView = (ImageView)findViewById(R.id.publish_comment_back);
			publishImageView = (ImageView)findViewById(R.id.publish_comment_publish);
			likeImageView = (ImageView)findViewById(R.id.publish_comment_like);
			neutralImageView = (ImageView)findViewById(R.id.publish_comment_neutral);
			notLikeImageView = (ImageView)findViewById(R.id.publish_comment_not_like);
			cleanImageView = (ImageView)findViewById(R.id.clean_word);
			isWeiboCheckBox = (CheckBox)findViewById(R.id.weiboUpdater_check);
			sinaWeiboIv = (ImageView)findViewById(R.id.sina_weibo_iv);
			tencentWeiboIv = (ImageView)findViewById(R.id.tencent_weibo_iv);
			contentLinearLayout = (LinearLayout)findViewById(R.id.publish_comment_content_ll);
			contentLinearLayout.setOnClickListener(clickListener);
			// An account shows its icon only when it is non-null, has a nonzero weibo type and a
			// nonzero used flag. Either account alone is enough to set isShareToWeibo and reveal
			// the sync bar.
			if(Constants.SINA_USER_INFO != null){
				if(Constants.SINA_USER_INFO.getWeiboType() != 0){
					//如果绑定和使用过新浪微薄才能显示新浪微薄头像
					if(Constants.SINA_USER_INFO.getUsed()!=0){
						sinaWeiboIv.setVisibility(View.VISIBLE);
						isShareToWeibo = 1;
					}
				}
			}
			if(Constants.TENCENT_USER_INFO != null){
				if(Constants.TENCENT_USER_INFO.getWeiboType() != 0){
					//如果绑定和使用过腾讯微薄才能显示腾讯微薄头像
					if(Constants.TENCENT_USER_INFO.getUsed()!=0){
						tencentWeiboIv.setVisibility(View.VISIBLE);
						isShareToWeibo = 1;
					}
				}
			}
			if(isShareToWeibo == 1){
				updaterBottomBar.setVisibility(View.VISIBLE);
			}
			addContentLayout = (LinearLayout)findViewById(R.id.add_content_ll);
			titleTextView = (TextView)findViewById(R.id.title_text);
			urlTextView = (TextView)findViewById(R.id.url_text);
			titleTextView.setText(moduleTitle);
			urlTextView.setText(descUrl);
			delTextView = (TextView)findViewById(R.id.del_num);
			init();
			setListeners();
		} catch (Exception e) {
			FileLog.log("PublishCommentActivity.onCreate " + e.getMessage());
		}
		
		
	}
	
	/**
	 * 初始化
	 */
	private void init() {
		// The rating defaults to like (1) and sync defaults to off.
		isLike = 1;
		isWeibo = 0;
	}
	
	/**
	 * 设置监听器
	 */
	private void setListeners() {
		backImageView.setOnClickListener(clickListener);
		publishImageView.setOnClickListener(clickListener);
		likeImageView.setOnClickListener(clickListener);
		neutralImageView.setOnClickListener(clickListener);
		notLikeImageView.setOnClickListener(clickListener);
		cleanImageView.setOnClickListener(clickListener);
		// The checkbox gets a listener only when the sync bar is shown; otherwise isWeibo can
		// never become 1.
		if(isShareToWeibo == 1){
			isWeiboCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		}
		edit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Counts String.length characters against the current budget. Example: with a
				// budget of 140 and 25 characters typed, the counter shows 115; typing past the
				// budget shows negative numbers, which publishComment rejects.
				int num = s.toString().length();
				wordCountLeft = wordInputTemp - num;
				delTextView.setText(""+wordCountLeft);
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch(v.getId()) {
			case R.id.publish_comment_back:
				back();
				break;
			case R.id.publish_comment_publish:
				// Sends only when idle. Once a request starts, isSending becomes 1, so repeated
				// taps do nothing until a callback resets it to 0.
				if (isSending == 0) {
					publishComment(edit.getText().toString());
				}
				break;
			case R.id.publish_comment_content_ll:
				AppUtil.openSoftInput(PublishCommentActivity.this, edit);
				break;
			// Each rating button sets its own selected image and resets the other two, so exactly
			// one looks selected; isLike takes 1, 0 or 2.
			case R.id.publish_comment_like:
				neutralImageView.setImageResource(R.drawable.neutral);
				notLikeImageView.setImageResource(R.drawable.not_like);
				likeImageView.setImageResource(R.drawable.like_sel);
				isLike = 1;
				break;
			case R.id.publish_comment_neutral:
				notLikeImageView.setImageResource(R.drawable.not_like);
				likeImageView.setImageResource(R.drawable.like);
				neutralImageView.setImageResource(R.drawable.neutral_sel);
				isLike = 0;
				break;
			case R.id.publish_comment_not_like:
				likeImageView.setImageResource(R.drawable.like);
				neutralImageView.setImageResource(R.drawable.neutral);
				notLikeImageView.setImageResource(R.drawable.not_like_sel);
				isLike = 2;
				break;
			case R.id.clean_word:
				clean();
				break;
			}
		}
	};
	
	private DialogInterface.OnClickListener cleanListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Clearing the text fires the TextWatcher, which resets the counter to the full
			// current budget.
			edit.setText("");
		}
	};
	
	private DialogInterface.OnClickListener backListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			AppUtil.hideSoftInput(PublishCommentActivity.this, edit);
			finish(); // 关闭评论窗口
		}
	};
	
	/**
	 * 清空
	 */
	private void clean() {
		// An empty box has nothing to clear, so no dialog is shown.
		if (!edit.getText().toString().equals("")) {
			// 弹出提示框
			new AlertDialog.Builder(this)
			.setTitle(R.string.notice)
			.setMessage(R.string.clean_words)
			.setPositiveButton(R.string.ok, cleanListener)
			.setNegativeButton(R.string.cancel, null)
			.create()
			.show();
		}
	}
	
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			isWeibo = isChecked ? 1:0;
			if(isChecked){
				addContentLayout.setVisibility(View.VISIBLE);
				// Recomputes only from the full budget, so checking the box again cannot subtract
				// twice. Example: a 20-character title and a 30-character link give 140 - 20 - 30
				// - 4 = 86; the 4 matches the " (" and " )" that publishComment wraps around them.
				if(wordInputTemp == 140){
					// 同步微薄时标题和链接也占用字数
					wordInputTemp = 140 - titleTextView.getText().length() - urlTextView.getText().length() -4;
				}
			}else{
				addContentLayout.setVisibility(View.GONE);
				wordInputTemp = 140;
			}
			// Updates the counter at once, so it reflects the new budget without waiting for a
			// keystroke.
			wordCountLeft = wordInputTemp - edit.getText().length();
			delTextView.setText(""+wordCountLeft);
		}
	};
	
	/**
	 * 弹出对话框提示更改不能保存
	 */
	private void back() {
		// With text entered, leaving needs confirmation, and backListener then hides the keyboard
		// and finishes; with no text it does both straight away.
		if (!edit.getText().toString().equals("")) {
			// 弹出提示框
			new AlertDialog.Builder(this)
			.setTitle(R.string.notice)
			.setMessage(R.string.will_not_save)
			.setPositiveButton(R.string.ok, backListener)
			.setNegativeButton(R.string.cancel, null)
			.create()
			.show();
		} else {
			AppUtil.hideSoftInput(PublishCommentActivity.this, edit);
			finish(); // 关闭评论窗口
		}
	}
	
	/**
	 * 提交评论
	 * @param content  评论内容
	 */
	private void publishComment(String content) {
		// Empty and over-long text are rejected with a toast before any overlay or request is
		// made.
		if (content == null || "".equals(content)) {
			Toast.makeText(this, getResources().getString(R.string.pls_input_comment), 1000).show();
			return;
		}
		if (wordCountLeft < 0) {
			Toast.makeText(this, getResources().getString(R.string.input_count_out), 1000).show();
			return;
		}
		try {
			// 显示加载界面
			loadingUI = new TransparentLoadingUI(PublishCommentActivity.this,"");
			pbLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			// The overlay is added before the request and removed in the callback or on the back
			// key.
			publishCommentLayout.addView(loadingUI,pbLP);
		
			NetDataLoader ndl = new NetDataLoader();
			final PublishCommentServiceimpl publishCommentServiceimpl = new PublishCommentServiceimpl(this);
			ReqBodyCommentBean commentRequest = new ReqBodyCommentBean();
			commentRequest.setLike(isLike);
			commentRequest.setModule_type_id(moduleType); // 评论类别
			commentRequest.setModule_id(moduleId);        // 文章id
			commentRequest.setModuleTitle(moduleTitle);   // 文章标题
			commentRequest.setContent(content);           // 评论内容
			String ip = AppUtil.getLocalIpAddress();
			commentRequest.setClientIp(ip);
			// When syncing, the title and link are sent joined and wrapped in " (" and " )";
			// otherwise an empty string is sent.
			if(isWeibo == 1){
				commentRequest.setDescUrl(" (" + titleTextView.getText() + urlTextView.getText() + " )");
			}else{
				commentRequest.setDescUrl("");
			}
			commentRequest.setSyncWeibo(isWeibo);
			
			publishCommentServiceimpl.setReqBodyCommentBean(commentRequest);
			NetDataLoader.DataCallback pccCallback = new NetDataLoader.DataCallback() {
				@Override
				public void dataLoaded(BaseService service) {
					PublishCommentServiceimpl pcsi = (PublishCommentServiceimpl)service;
					publishCommentLayout.removeView(loadingUI);
					// Set to 1 before branching; only the final branch resets it to 0, which
					// leaves the screen open to resend.
					isSending = 1;
					
					if (pcsi.getRspBodyCommentBean() != null 
							&& pcsi.getRspBodyCommentBean().getRet() == 1) {	
						// -1 and 0 are Activity.RESULT_OK and RESULT_CANCELED. Code 1 (posted) and
						// code 2 (posted but sync failed) report OK and code 3 reports canceled,
						// and all three close the screen. A null response or any other code keeps
						// the text for another try.
						setResult(-1); // 发布评论成功
						Toast.makeText(PublishCommentActivity.this, getResources().getString(R.string.comment_success), 1).show();
						finish();
					}else if(pcsi.getRspBodyCommentBean() != null 
							&& pcsi.getRspBodyCommentBean().getRet() == 2){ // 同步失败情况
						setResult(-1); // 发布评论成功
						Toast.makeText(PublishCommentActivity.this, getResources().getString(R.string.sync_fail), 1).show();
						finish();
					}else if(pcsi.getRspBodyCommentBean() != null 
							&& pcsi.getRspBodyCommentBean().getRet() == 3){ // 用户评论失败
						setResult(0);
						Toast.makeText(PublishCommentActivity.this, getResources().getString(R.string.can_not_publish_comment), 1).show();
						finish();
					}else {
						isSending = 0;
						Toast.makeText(PublishCommentActivity.this, getResources().getString(R.string.comment_fail), 1).show();
					}
				}
			};
			try {
				ndl.loadData(publishCommentServiceimpl, pccCallback, 0);
				// Set only after loadData returns without throwing; if it throws, the exception is
				// swallowed and isSending stays 0.
				isSending = 1;
				AppUtil.hideSoftInput(PublishCommentActivity.this, edit);
			} catch (Exception e) {
				// 加载出错时忽略
			}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	//解决按返回键时,触发loadingUI防止未消除异常
    @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: 			
				// While sending, the back key removes the overlay, marks the send as cancelled by
				// the user (2) and consumes the event, so the activity stays open. Otherwise the
				// case falls through to the default handling.
				if(1 == isSending) {
					// 发送中则移除加载界面并标记为用户取消
					publishCommentLayout.removeView(loadingUI);
					isSending = 2;
					result = true;
					break;
				}
				// 未在发送中时按默认处理
			default :
				result = super.onKeyDown(keyCode, event);
				break;
		}
		return result;
	}

	
}
