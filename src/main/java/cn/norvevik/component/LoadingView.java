/*
 * Base for views that show a picture while it loads. Subclasses build the picture and spinner in
 * initUI. This class keeps the context for them, plus a download flag that callers set and read.
 */
package cn.norvevik.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A picture that is still loading: child 0 is the picture, child 1 (while it loads) a frame with
 * a spinner over it.
 */
public abstract class LoadingView extends FrameLayout {
	/**
	 * Kept so that subclasses can build child views after construction.
	 */
	protected Context mContext;
	/**
	 * Changed only by setDownload; it is false on a new view.
	 */
	private boolean download;

	public LoadingView(Context context) {
		super(context);
		mContext = context;
	}

	public LoadingView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	protected abstract void initUI(Drawable drawable);

	protected abstract void initUI(Bitmap bitmap);

	/** Shows the placeholder, with the spinner over it, in a view inflated from a layout. */
	public void setImageViewSource(Bitmap bitmap) {
		initUI(bitmap);
	}

	/** true once the real picture has been asked for */
	public boolean isDownload() {
		return download;
	}

	public void setDownload(boolean download) {
		this.download = download;
	}

	/** The frame that holds the spinner; touches go through it to the picture. */
	public static class AppFrameLayout extends FrameLayout {
		public AppFrameLayout(Context context) {
			super(context);
		}
	}
}
