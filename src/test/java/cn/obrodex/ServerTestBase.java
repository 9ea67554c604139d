/*
 * Gives server tests a common start: before each test it starts ReplacementServer, resets the
 * static state in Constants, refills it from R.raw.config, and fixes the paths and the screen
 * size. Subclasses then use bind to register weibo members, and the three static helpers to wait
 * for work that other threads post to the main looper.
 */
package cn.obrodex;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import java.util.ArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import cn.minevo.R;
import cn.obrodex.dataaccess.bean.MediaListInfoBean;
import cn.obrodex.protocol.request.ReqBodyOauthBean;
import cn.obrodex.service.more.OauthServiceimpl;
import cn.obrodex.service.start.ConfigServiceimpl;
import cn.obrodex.stubserver.ReplacementServer;
import cn.obrodex.util.Constants;

/**
 * Tests against the running replacement server, with Constants filled from R.raw.config. Canvases
 * draw real pixels, as on a device; one graphics mode for all, so that all share one server.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class ServerTestBase {
	protected final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void startServer() throws Exception {
		ReplacementServer.start();
		ReplacementServer.reset();
		// Fresh lists and cleared members keep one test's data or login from leaking into the
		// next, since these static fields live as long as the JVM.
		Constants.TAB_PART_LIST = new ArrayList<>();
		Constants.PRODUCT_PART_LIST = new ArrayList<>();
		Constants.HOT_PART_LIST = new ArrayList<>();
		Constants.FULL_VIEW_LIST = new ArrayList<>();
		Constants.MORE_ITEM_LIST = new ArrayList<>();
		Constants.MEDIA_LIST = new MediaListInfoBean();
		Constants.SINA_USER_INFO = null;
		Constants.TENCENT_USER_INFO = null;
		Constants.isFromWX = false;
		Constants.GETED_LOCATION = false;
		new ConfigServiceimpl().tryParseResponse(app.getResources().openRawResource(R.raw.config));
		// Files go under the app's cache directory.
		Constants.SDCARD_PATH = app.getCacheDir().getAbsolutePath();
		// A fixed 320 x 480 screen makes the zoom in ImageLoaderAddLoadingUtil predictable: a
		// 120-px-wide picture becomes 320 px wide.
		Constants.SCREEN_WIDTH = 320;
		Constants.SCREEN_HEIGHT = 480;
	}

	/** Binds that weibo account to its member on the server, as MemberHelper does. */
	protected void bind(String type, String userId, String name, String token) throws Exception {
		OauthServiceimpl oauth = new OauthServiceimpl(app);
		ReqBodyOauthBean req = oauth.getReqBodyOauthBean();
		req.setWeibo_type(type);
		req.setWeibo_user_id(userId);
		req.setWeibo_user_name(name);
		req.setOauth_token(token);
		// The token expires in 3600 seconds; updateData runs on the test's own thread, not through
		// NetDataLoader.
		req.setExpires_in(3600);
		oauth.updateData();
	}

	/** The next activity that this one starts (it may start it later, from another thread). */
	protected static Intent nextStarted(Activity activity) {
		Intent[] next = { null };
		// The one-element array lets the lambda hand back the intent it found.
		waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The first view of that class in the tree, depth first; null for none. */
	protected static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root)) {
			return type.cast(root);
		}
		// Children are searched in index order, each subtree fully before the next.
		for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
			T found = find(((ViewGroup) root).getChildAt(i), type);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** Runs the main looper until the condition holds (the loads run on other threads). */
	protected static void waitFor(BooleanSupplier condition) {
		// 500 rounds of about 10 ms give roughly 5 s before it fails; an interrupt ends the wait
		// early and also fails.
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				break;
			}
		}
		fail("timed out");
	}
}
