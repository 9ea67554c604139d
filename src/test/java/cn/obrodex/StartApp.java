/*
 * Drives the real start-up path under Robolectric. It builds StartActivity, takes the intent the
 * splash starts and builds AppMainActivity from it, then builds the current tab's activity itself
 * and waits for its list to fill from ReplacementServer. show fixes each screen at 360 x 640 px
 * before printing and drawing it.
 */
package cn.obrodex;

import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import cn.minevo.R;
import cn.obrodex.stubserver.ReplacementServer;
import cn.obrodex.ui.AppMainActivity;
import cn.obrodex.ui.hot.HotIndexActivity;

/**
 * Starts the app under Robolectric against the replacement server: the splash, the main screen
 * and its first tab. It prints what each screen shows and writes a screenshot of each to
 * target/screens/. Run it with the README's start command; the default test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class StartApp {

	@Test
	public void start() throws Exception {
		ReplacementServer.start();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		show("start", start);

		// the splash moves on after 2 s, from its own thread
		Intent next = null;
		// Polls up to 100 times at 50 ms, about 5 s, for the intent the splash starts.
		for (int i = 0; i < 100 && next == null; i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
			next = shadowOf(start).getNextStartedActivity();
		}
		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class, next).setup().get();
		show("main", main);

		// Robolectric's TabHost starts no tab activity: start the current tab's own
		TabHost host = main.getTabHost();
		// The tab spec holds the intent for the current tab's activity; the test builds that
		// activity from it.
		Intent tab = shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent();
		HotIndexActivity hot = Robolectric.buildActivity(HotIndexActivity.class, tab).setup().get();
		ListView list = (ListView) hot.findViewById(R.id.hot_recommend_listview);
		// Waits up to 300 × 20 ms, about 6 s, for at least three rows from the server.
		for (int i = 0; i < 300 && list.getAdapter().getCount() < 3; i++) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Then runs one more second of main-looper time, so that delayed posts have run before the
		// screenshot.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		show("hot", hot);
		// Reached only when every step above succeeded.
		ReplacementServer.stop();
	}

	private static void show(String name, Activity activity) throws Exception {
		View root = activity.getWindow().getDecorView();
		// The mdpi 360 x 640 dp qualifier makes this 360 x 640 px, the same size as the device
		// config.
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + ")");
		print(root, "  ");
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// A relative path, so it lands under the directory the test runs from.
		File dir = new File("target/screens");
		dir.mkdirs();
		File png = new File(dir, name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("  screenshot: " + png);
	}

	/** the text of every shown TextView, in drawing order */
	private static void print(View v, String indent) {
		// Invisible and gone views are skipped together with all their children; every level
		// prints at the same indent.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			System.out.println(indent + ((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				print(((ViewGroup) v).getChildAt(i), indent);
			}
		}
	}
}
