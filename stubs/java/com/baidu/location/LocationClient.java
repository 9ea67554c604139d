// Stand-in for the Baidu location SDK (a device's location service, not on Maven Central).
// There is no device here: the fix is the address and coordinates of location.properties beside
// this file.
package com.baidu.location;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/** From start() until stop(), hands a fix to the listeners on the main thread every scan span. */
public class LocationClient {
	private final List<BDLocationListener> listeners = new ArrayList<>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		public void run() {
			if (!started) {
				return;
			}
			BDLocation location = readFix();
			for (BDLocationListener l : new ArrayList<>(listeners)) {
				l.onReceiveLocation(location);
			}
			if (started) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	/**
	 * The context is ignored in this stub; the Baidu LocationClient uses it to reach its location
	 * service.
	 */
	public LocationClient(Context context) {
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		if (!started) {
			started = true;
			handler.postDelayed(tick, option.scanSpan);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	private static BDLocation readFix() {
		Properties p = new Properties();
		try {
			p.load(new InputStreamReader(LocationClient.class.getResourceAsStream("location.properties"),
					StandardCharsets.UTF_8));
		} catch (Exception e) {
			return new BDLocation("", 0, 0);
		}
		return new BDLocation(p.getProperty("addr", ""), Double.parseDouble(p.getProperty("longitude", "0")),
				Double.parseDouble(p.getProperty("latitude", "0")));
	}
}
