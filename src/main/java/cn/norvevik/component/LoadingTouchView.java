/*
 * Shows a touchable image, built as a TouchView that starts with a placeholder drawable. Once a
 * bitmap is supplied, the bitmap replaces the placeholder and a frame with a centered progress bar
 * is added.
 */
package cn.norvevik.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import cn.obrodex.common.util.FileLog;
import cn.minevo.R;

public class LoadingTouchView extends LoadingView {
	private TouchView tv;
	public TouchView getTv() {
		return tv;
	}

	public LoadingTouchView(Context context,Bitmap bitmap,int selectedIndex,int resourceNumber,View.OnClickListener onClickListener) {
		super(context);
		// mContext must be set before the TouchView is created, since it is passed to that
		// constructor.
		mContext=context;
		tv=new TouchView(mContext, selectedIndex, resourceNumber,onClickListener);
		tv.setId(1);
		tv.setOnClickListening(onClickListener);
		tv.setAdjustViewBounds(true);
		tv.setImageResource(R.drawable.pretty_big_default);
		initUI(bitmap);
	}

	
	/**
	 * Drawables are ignored; only the bitmap overload adds children.
	 */
	@Override
	protected void initUI(Drawable drawable) {
		
	}
	
	@Override
	protected void initUI(Bitmap bitmap){
		// With a null bitmap nothing is added, so the view stays empty.
		if (bitmap != null) {
			try {
				FrameLayout fl=new LoadingView.AppFrameLayout(mContext);
				FrameLayout.LayoutParams lpf = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT);
				lpf.gravity=Gravity.CENTER;
				fl.setLayoutParams(lpf);
				
				ProgressBar pb=new ProgressBar(mContext);
				FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				lp.gravity=Gravity.CENTER;
				pb.setLayoutParams(lp);
				
				tv.setImageBitmap(bitmap);
				tv.setAdjustViewBounds(true);
				// The image goes in at index 0 and the progress frame at index 1, after it in
				// child order.
				addView(tv, 0);
				fl.addView(pb);
				addView(fl, 1);
			} catch (Exception e) {
				FileLog.log("CategoryView.initUI " + e.getMessage());
			}
		}
	}
}
