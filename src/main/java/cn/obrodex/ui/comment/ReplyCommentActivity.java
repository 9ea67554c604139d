/*
 * Lets the user write a reply to the comment whose id arrives in the comment_id extra, and sends
 * it through ReplyCommentServiceimpl via NetDataLoader. initView finds the views, wires the
 * buttons and attaches a TextWatcher that keeps a 140-character countdown. The back and clean
 * buttons ask for confirmation only when the box has text. publishComment validates the text,
 * shows a loading overlay, fills the service's request bean and starts the load, and its callback
 * removes the overlay and chooses the result code. The isSending flag is shared with the click
 * handler and onKeyDown, and a reply is sent only while it is 0.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.obrodex.protocol.request.ReqBodyReplyBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.comment.ReplyCommentServiceimpl;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.Constants;
import cn.obrodex.util.NetDataLoader;
import cn.norvevik.component.TransparentLoadingUI;
import cn.minevo.R;

/**
 * 回复评论界面
 */
public class ReplyCommentActivity extends Activity{
	/** 最大只能评论140个字 */
	private final int wordInput = 140;
	/** 开始只能评论140个字 */
	private int wordInputTemp = 140;
	
	/** 回复评论的内容 */
	private EditText replyEdit;
	/** 剩下多少个字可以评论 */
	private int wordCountLeft = wordInput;
	/** 返回键 */
	private ImageView backImageView;
	/** 回复按钮 */
	private ImageView publishImageView;
	/** 清空内容 */
	private ImageView cleanImageView;
	/** 倒计时 */
	private TextView delTextView;
	/** 评论id */
	private int comment_id;
	/** 主页面 */
	private RelativeLayout publishCommentLayout;
	/** 是否发送消息 0:未发送 1:发送中 2:用户取消 */
	private int isSending = 0;
	/** 加载界面 */
	private TransparentLoadingUI loadingUI;
	/**
	 * Layout for the loading overlay: it fills publishCommentLayout and is centred in it.
	 */
	private RelativeLayout.LayoutParams pbLP ;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Setup exceptions are printed and swallowed, leaving the activity open.
		try {
			setContentView(R.layout.reply_comment);
			Intent intent = getIntent();
			// A missing extra gives comment id 0.
			comment_id = intent.getIntExtra("comment_id", 0); // 获取要回复的评论的id
			initView();
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 初始化界面
	 */
	private void initView(){
		replyEdit = (EditText) findViewById(R.id.reply_comment_edit);
		backImageView = (ImageView)findViewById(R.id.reply_top_return_Button);
		publishImageView = (ImageView)findViewById(R.id.reply_comment_btn);
		delTextView = (TextView)findViewById(R.id.reply_del_num);
		cleanImageView = (ImageView)findViewById(R.id.reply_clean_word);
		publishCommentLayout = (RelativeLayout)findViewById(R.id.publish_comment_layout);
		
		backImageView.setOnClickListener(clickListener);
		publishImageView.setOnClickListener(clickListener);
		cleanImageView.setOnClickListener(clickListener);
		replyEdit.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// wordInputTemp is never changed in this class, so the budget stays 140. For
				// example, 150 characters show -10 and the send is refused.
				int num = s.toString().length();
				wordCountLeft = wordInputTemp - num;
				delTextView.setText(""+wordCountLeft);
			}
		});
	}
	
	private View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.reply_top_return_Button:
				back();
				break;
			case R.id.reply_comment_btn:
				// Sends only when idle; isSending becomes 1 after the request starts, so repeated
				// taps are ignored.
				if(isSending == 0){
					publishComment(replyEdit.getText().toString());
				}
				break;
			case R.id.reply_clean_word:
				clean();
				break;
			default:
				break;
			}
		}
	};
	
	DialogInterface.OnClickListener cleanListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Emptying the box fires the TextWatcher, which restores the counter to 140.
			replyEdit.setText("");
		}
	};
	
	DialogInterface.OnClickListener backListener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Runs only from the OK button of the back() confirmation dialog.
			finish(); // 关闭评论窗口
		}
	};
	
	/**
	 * 清空内容
	 */
	private void clean(){
		// An empty box has nothing to clear, so no dialog is shown.
		if (!replyEdit.getText().toString().equals("")) {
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
	
	/**
	 * 返回键
	 */
	private void back(){
		if (!replyEdit.getText().toString().equals("")) {
			// 弹出提示框
			new AlertDialog.Builder(this)
			.setTitle(R.string.notice)
			.setMessage(R.string.will_not_save)
			.setPositiveButton(R.string.ok, backListener)
			.setNegativeButton(R.string.cancel, null)
			.create()
			.show();
		}else {
			AppUtil.hideSoftInput(ReplyCommentActivity.this, replyEdit);
			finish(); // 关闭评论窗口
		}
	}
	
	/**
	 * 发表评论
	 * @param content 评论内容
	 */
	private void publishComment(String content){
		// Empty and over-long replies are rejected with a toast before any overlay or request is
		// made.
		if(content == null || "".equals(content)){
			Toast.makeText(ReplyCommentActivity.this, getResources().getString(R.string.pls_input_reply), 1000).show();
			return;
		}
		if (wordCountLeft < 0) {
			Toast.makeText(this, getResources().getString(R.string.input_count_out), 1000).show();
			return;
		}
		try {
			// 显示加载界面
			loadingUI = new TransparentLoadingUI(ReplyCommentActivity.this,"");
			pbLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT,RelativeLayout.LayoutParams.FILL_PARENT);
			pbLP.addRule(RelativeLayout.CENTER_IN_PARENT);
			publishCommentLayout.addView(loadingUI,pbLP);
			NetDataLoader ndl = new NetDataLoader();
			ReplyCommentServiceimpl replyCommentServiceimpl = new ReplyCommentServiceimpl(this);
			// The request bean comes from the service itself and is filled in; no setter hands it
			// back.
			ReqBodyReplyBean replyBean = replyCommentServiceimpl.getReqBodyReplyBean();
			replyBean.setSiteId(Constants.SITE_ID);
			replyBean.setCommentId(comment_id);
			replyBean.setContent(content);
			// The uid comes from the Sina account when its uid is nonzero, otherwise from the
			// Tencent account when its used flag is nonzero. With neither, setUid is not called.
			if(Constants.SINA_USER_INFO != null && Constants.SINA_USER_INFO.getUid() != 0){
				replyBean.setUid(Constants.SINA_USER_INFO.getUid());
			}else if(Constants.TENCENT_USER_INFO != null && Constants.TENCENT_USER_INFO.getUsed() != 0){
				replyBean.setUid(Constants.TENCENT_USER_INFO.getUid());
			}
			// Replies are never synced to weibo and always send an empty descUrl.
			replyBean.setSyncWeibo(0);
			String ip = AppUtil.getLocalIpAddress();
			replyBean.setClientIp(ip);
			replyBean.setDescUrl("");
			NetDataLoader.DataCallback dcb = new NetDataLoader.DataCallback() {
				
				@Override
				public void dataLoaded(BaseService service) {
					ReplyCommentServiceimpl replyCommentServiceimpl = (ReplyCommentServiceimpl)service;
					publishCommentLayout.removeView(loadingUI);
					// Set to 1 before the switch; only the default branch resets it to 0.
					isSending = 1;
					int res = replyCommentServiceimpl.getResult();
					// Results 1 and 2 report RESULT_OK (-1), and 3 and -1 report RESULT_CANCELED
					// (0); all four close the screen. Any other value keeps it open with the text
					// kept, ready to send again.
					switch (res) {
					case 1:
						setResult(-1); // 发布成功
						Toast.makeText(ReplyCommentActivity.this, getResources().getString(R.string.comment_success), 1).show();
						finish();
						break;
					case 2:
						setResult(-1); // 同步失败
						Toast.makeText(ReplyCommentActivity.this, getResources().getString(R.string.sync_fail), 1).show();
						finish();
						break;
					case 3:// 用户不能发表回复
						setResult(0);
						Toast.makeText(ReplyCommentActivity.this, getResources().getString(R.string.can_not_publish_comment), 1).show();
						finish();
						break;
					case -1: // 回复失败
						setResult(0); 
						Toast.makeText(ReplyCommentActivity.this, getResources().getString(R.string.reply_fail), 1).show();
						finish();
						break;
					default: // 回复失败
						isSending = 0;
						Toast.makeText(ReplyCommentActivity.this, getResources().getString(R.string.reply_fail), 1000).show();
						break;
					}
				}
			};
			ndl.loadData(replyCommentServiceimpl, dcb, 0);
			// Set only after loadData returns; if anything above throws, the catch prints it and
			// isSending stays 0.
			isSending = 1;
			AppUtil.hideSoftInput(ReplyCommentActivity.this, replyEdit);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean result = false;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: 			
				// While sending, the back key removes the overlay, marks the send as cancelled (2)
				// and consumes the key, so the screen stays open. Otherwise the case falls through
				// to the default handling.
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
