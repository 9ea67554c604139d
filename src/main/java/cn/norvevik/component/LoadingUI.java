/*
 * Builds a touch-blocking loading panel: a vertical, centered column on a loading background. It
 * holds an indeterminate progress bar with a custom drawable and a white message line.
 */
package cn.norvevik.component;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.minevo.R;

public class LoadingUI extends LinearLayout {
	private String noticeStr="云端同步中...";
	
	/**
	 * This constructor builds no children, so noticeTV stays null and setTextColor would throw.
	 */
	public LoadingUI(Context context) {
		super(context);
	}

	TextView noticeTV;
	public LoadingUI(Context context,String text) {
		super(context);
		this.setOrientation(LinearLayout.VERTICAL);
		this.setGravity(Gravity.CENTER);
		this.setBackgroundResource(R.drawable.loading);
		// The given text replaces the default notice before the TextView is created.
		noticeStr=text;
		ProgressBar pb=new ProgressBar(context);
		// One WRAP_CONTENT params object is shared by the progress bar, the panel itself and the
		// text.
		LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		pb.setLayoutParams(lp);
		pb.setIndeterminateDrawable(context.getResources().getDrawable(R.drawable.progerssbar_bg));
		this.setLayoutParams(lp);
		this.addView(pb);
		
		noticeTV=new TextView(context);
		noticeTV.setText(noticeStr);
		noticeTV.setTextColor(Color.WHITE);
		noticeTV.setTextSize(14);
		noticeTV.setLayoutParams(lp);
		this.addView(noticeTV);
	}

	/**
	 * Returning true consumes every touch, so taps don't reach whatever lies behind the panel
	 * while it is shown.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		Log.v("onTouchEvent", "onTouchEvent");
		return true;
	}
	
	public void setTextColor(int color){
		noticeTV.setTextColor(color);
	}
}
