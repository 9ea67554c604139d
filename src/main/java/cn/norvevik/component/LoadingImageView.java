/*
 * Puts an ImageView as child 0 and, over it, a frame holding a centred ProgressBar as child 1.
 * Both constructors create the ImageView. Only the bitmap constructor fills it at once; a view
 * built from attributes waits for setImageViewSource, which reaches initUI.
 */
package cn.norvevik.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

/** A LoadingView whose picture is a plain ImageView. */
public class LoadingImageView extends LoadingView {
	private final ImageView iv;

	/** fill: the picture is stretched to the view, else fitted inside it */
	public LoadingImageView(Context context, Bitmap bitmap, boolean fill) {
		super(context);
		iv = new ImageView(context);
		// FIT_XY may distort the picture, while FIT_CENTER keeps its aspect ratio.
		iv.setScaleType(fill ? ImageView.ScaleType.FIT_XY : ImageView.ScaleType.FIT_CENTER);
		initUI(bitmap);
	}

	public LoadingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}

	public ImageView getIV() {
		return iv;
	}

	@Override
	protected void initUI(Drawable drawable) {
		iv.setImageDrawable(drawable);
		showLoading();
	}

	@Override
	protected void initUI(Bitmap bitmap) {
		iv.setImageBitmap(bitmap);
		showLoading();
	}

	private void showLoading() {
		// Checking the parent and the child count lets initUI run again for a new picture without
		// adding the image or the spinner twice.
		if (iv.getParent() == null) {
			addView(iv, 0, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
		// Nothing in this class removes the spinner frame once it has been added.
		if (getChildCount() < 2) {
			FrameLayout fl = new LoadingView.AppFrameLayout(mContext);
			ProgressBar pb = new ProgressBar(mContext);
			fl.addView(pb, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
					Gravity.CENTER));
			addView(fl, 1, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		}
	}
}
