/*
 * Sets up the shared ImageLoader singleton with its default configuration once per process. It
 * does this in Application.onCreate, which runs before any activity.
 */
package cn.obrodex;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/** Starts the Universal Image Loader, with its disc cache, before any screen uses it. */
public class MinevoApplication extends Application {
	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}
}
