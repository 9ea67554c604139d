/*
 * loadDrawable registers the view under a url|localPath key. Only the first caller for a key
 * queues a task on the shared pool; that task reads, stores and decodes the bytes, then posts the
 * result to the main looper.
 */
package cn.obrodex.util;

import java.io.File;
import java.io.FileInputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.ImageLoader;

import cn.norvevik.component.LoadingView;
import cn.obrodex.common.util.FileIOUtil;
import cn.obrodex.common.util.FileLog;

/**
 * Loads pictures off the UI thread: from the local path when that file exists, else from the url,
 * and then keeps them under the local path and in the Universal Image Loader's disc cache. Each url is fetched once while views wait for it; the
 * callback gets them all, on the UI thread.
 */
public class AsyncImageLoaderAddLoading {
	public interface ImageCallback {
		void imageLoaded(String savePath, Drawable imageDrawable, List<LoadingView> lvList);
	}

	/**
	 * Static, so at most three loads run at once across all loaders.
	 */
	static final ExecutorService POOL = Executors.newFixedThreadPool(3);
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	/**
	 * Held per instance and guarded by its own lock, because loadDrawable and the posted callback
	 * run on different threads.
	 */
	private final Map<String, List<LoadingView>> waiting = new HashMap<>();

	public void loadDrawable(final String localPath, final String url, LoadingView lv, final ImageCallback callback) {
		final String key = url + "|" + localPath;
		synchronized (waiting) {
			List<LoadingView> views = waiting.get(key);
			// A later call for a key that is already loading only adds its view; its callback
			// never runs, and the first caller's callback gets all the views.
			if (views != null) {
				views.add(lv);
				return;
			}
			views = new ArrayList<>();
			views.add(lv);
			waiting.put(key, views);
		}
		final Resources res = lv.getResources();
		POOL.execute(new Runnable() {
			public void run() {
				Bitmap bitmap = loadBitmap(localPath, url);
				final Drawable drawable = bitmap == null ? null : new BitmapDrawable(res, bitmap);
				MAIN.post(new Runnable() {
					public void run() {
						List<LoadingView> views;
						synchronized (waiting) {
							// Removed on the main thread under the lock, so a call for this key
							// after this point starts a new load.
							views = waiting.remove(key);
						}
						// drawable is null when loading failed, but the callback still runs.
						callback.imageLoaded(localPath, drawable, views);
					}
				});
			}
		});
	}

	/** The picture, from the local file when it exists, else from the url (then kept there); null when neither can be read. */
	static Bitmap loadBitmap(String localPath, String url) {
		try {
			byte[] data;
			File file = localPath == null ? null : new File(localPath);
			if (file != null && file.isFile()) {
				data = FileIOUtil.readAll(new FileInputStream(file));
			} else {
				data = FileIOUtil.readAll(new URL(url).openStream());
				// Downloaded bytes are saved only when a localPath is given that does not start
				// with http; a failed save is logged and the picture is still returned.
				if (file != null && !localPath.startsWith("http")) {
					try {
						FileIOUtil.saveImage(data, localPath);
					} catch (Exception e) {
						FileLog.log("AsyncImageLoaderAddLoading.save " + e.getMessage());
					}
				}
			}
			// Runs for local reads too; an exception here or in decoding lands in the catch, and
			// the method returns null.
			keepInDiscCache(url, data);
			return BitmapFactory.decodeByteArray(data, 0, data.length);
		} catch (Exception e) {
			FileLog.log("AsyncImageLoaderAddLoading " + url + " " + e.getMessage());
			return null;
		}
	}

	/** Leaves the picture in the Universal Image Loader's disc cache too, where the share buttons read it. */
	private static void keepInDiscCache(String url, byte[] data) throws Exception {
		DiscCacheAware cache = ImageLoader.getInstance().getDiscCache();
		File file = cache.get(url);
		// Writes only when the cache holds no file for that url yet; ImageLoader must be
		// initialised before this runs.
		if (!file.isFile()) {
			FileIOUtil.saveImage(data, file.getAbsolutePath());
			cache.put(url, file);
		}
	}
}
