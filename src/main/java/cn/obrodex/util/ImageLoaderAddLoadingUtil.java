/*
 * Starts a load through one shared AsyncImageLoaderAddLoading and, when the picture arrives, fills
 * every LoadingView the callback lists, in the scale type the caller picked. The three public
 * methods differ only in scale type and in whether the picture is first resized to the screen
 * width.
 */
package cn.obrodex.util;

import java.util.List;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import cn.norvevik.component.LoadingView;
import cn.obrodex.common.util.ImageDispose;

/**
 * Puts a picture into a LoadingView (its child 0 is the ImageView) and takes the spinner (child 1)
 * away once it is there. Each call returns the view that it was given.
 */
public class ImageLoaderAddLoadingUtil {
	public static ImageLoaderAddLoadingUtil instance = new ImageLoaderAddLoadingUtil();
	private final AsyncImageLoaderAddLoading loader = new AsyncImageLoaderAddLoading();

	/** a thumbnail, cut to fill its view */
	public LoadingView setImageDrawable(String localPath, String url, LoadingView lv) {
		return load(localPath, url, lv, ImageView.ScaleType.CENTER_CROP, false);
	}

	/** a banner, scaled to the screen's width */
	public LoadingView setImageDrawableZoom(String localPath, String url, LoadingView lv) {
		return load(localPath, url, lv, ImageView.ScaleType.FIT_XY, true);
	}

	/** a large picture, whole */
	public LoadingView setImageDrawableSaveNoCut(String localPath, String url, LoadingView lv) {
		return load(localPath, url, lv, ImageView.ScaleType.FIT_CENTER, false);
	}

	private LoadingView load(String localPath, String url, LoadingView lv, final ImageView.ScaleType scaleType,
			final boolean zoom) {
		loader.loadDrawable(localPath, url, lv, new AsyncImageLoaderAddLoading.ImageCallback() {
			public void imageLoaded(String savePath, Drawable drawable, List<LoadingView> lvList) {
				// The loader may hand back several views; each gets the same drawable, and each
				// loses its spinner even when the drawable is null.
				for (LoadingView v : lvList) {
					if (drawable != null && v.getChildAt(0) instanceof ImageView) {
						ImageView iv = (ImageView) v.getChildAt(0);
						Drawable d = drawable;
						if (zoom && Constants.SCREEN_WIDTH > 0) {
							Bitmap b = ((BitmapDrawable) drawable).getBitmap();
							// Keeps the aspect ratio at the screen width: on a 320-px screen, a
							// 120 x 90 picture becomes 320 x 240, and Math.max keeps a zero width
							// from dividing by zero. Because of the cast, the zoom path takes only
							// a BitmapDrawable.
							d = new BitmapDrawable(v.getResources(), ImageDispose.zoomBitmap(b, Constants.SCREEN_WIDTH,
									Constants.SCREEN_WIDTH * b.getHeight() / Math.max(1, b.getWidth())));
						}
						iv.setScaleType(scaleType);
						iv.setImageDrawable(d);
					}
					if (v.getChildCount() > 1) {
						v.removeViewAt(1);
					}
				}
			}
		});
		return lv;
	}
}
