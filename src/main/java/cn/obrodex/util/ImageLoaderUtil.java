/*
 * Decodes a picture on the shared AsyncImageLoaderAddLoading pool, then posts it to the main
 * thread and sets it only if the view still wants that url.
 */
package cn.obrodex.util;

import java.util.Map;
import java.util.WeakHashMap;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/** Puts a picture into an ImageView, off the UI thread, from its local copy or its url. */
public class ImageLoaderUtil {
	public static ImageLoaderUtil instance = new ImageLoaderUtil();
	private final Handler main = new Handler(Looper.getMainLooper());
	/** the url that each view waits for: a row that was reused for another item keeps only its newest picture */
	private final Map<ImageView, String> wanted = new WeakHashMap<>();

	/** scale: the picture fills the view, cut at its edges; else it keeps the view's own scaling */
	public void setImageDrawable(final String localPath, final String url, final ImageView iv, final boolean scale) {
		// An empty url changes nothing, not even the view's wanted url, so an earlier load for
		// that view can still land.
		if (url == null || url.length() == 0) {
			return;
		}
		wanted.put(iv, url);
		AsyncImageLoaderAddLoading.POOL.execute(new Runnable() {
			public void run() {
				final Bitmap bitmap = AsyncImageLoaderAddLoading.loadBitmap(localPath, url);
				main.post(new Runnable() {
					public void run() {
						// Example: a reused row asks for A, then B; A finishes last, finds B in
						// wanted, and is dropped.
						if (bitmap != null && url.equals(wanted.get(iv))) {
							if (scale) {
								iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
							}
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}
}
