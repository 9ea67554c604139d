/*
 * Runs BaseService.updateData on a cached pool thread and then always posts the callback to the
 * main looper, whether the exchange succeeded or threw.
 */
package cn.obrodex.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import android.os.Handler;
import android.os.Looper;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.service.BaseService;

/** Runs a service's exchange off the UI thread, then hands the same service back on the UI thread. */
public class NetDataLoader {
	public interface DataCallback {
		void dataLoaded(BaseService service);
	}

	/**
	 * A cached pool makes a new thread when none is idle, so many loads at once run side by side.
	 */
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	/**
	 * The callback comes after a failure too, with the service's results empty. mode 0 is a load or
	 * a refresh, 1 a page of older items; the services tell the two apart by their request (ver -1).
	 */
	public void loadData(final BaseService service, final DataCallback callback, int mode) {
		POOL.execute(new Runnable() {
			public void run() {
				try {
					service.updateData();
				} catch (Exception e) {
					FileLog.log("NetDataLoader " + service.getClass().getSimpleName() + " " + e.getMessage());
					// onFailure runs on the pool thread, before the callback is posted.
					service.onFailure();
				}
				MAIN.post(new Runnable() {
					public void run() {
						callback.dataLoaded(service);
					}
				});
			}
		});
	}
}
