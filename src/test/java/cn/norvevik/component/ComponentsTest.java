/*
 * Exercises three custom views under Robolectric with hand-made MotionEvents: the pull-to-refresh
 * list's header, two FlingGallery layers moved by one fling, and a LoadingView filled by
 * ImageLoaderAddLoadingUtil, first from ReplacementServer and then from disk. Touch events go
 * straight to the views' handlers rather than through dispatch. The image test polls the main
 * looper because the picture arrives from another thread.
 */
package cn.norvevik.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obrodex.stubserver.ReplacementServer;
import cn.obrodex.util.ImageLoaderAddLoadingUtil;
import uk.co.jasonfry.android.tools.ui.PrettyPageControl;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private static MotionEvent event(long downTime, long time, int action, float x, float y) {
		// Every event has metaState 0; downTime ties a gesture's events together.
		return MotionEvent.obtain(downTime, time, action, x, y, 0);
	}

	@Test
	public void pullingPastTheHeaderRefreshesAndTheHeaderFoldsBack() {
		PullToRefreshListView list = new PullToRefreshListView(app, null);
		list.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[] { "a" }));
		final int[] refreshed = { 0 };
		list.setonRefreshListener(new PullToRefreshListView.OnRefreshListener() {
			public void onRefresh() {
				refreshed[0]++;
			}
		});
		// The list wraps its adapter to add a header, so position 0 of the wrapper is the header
		// row.
		View header = ((HeaderViewListAdapter) list.getAdapter()).getView(0, null, list);
		int folded = header.getPaddingTop();
		// The header starts with a top padding of 0 or less; the later checks compare against that
		// folded value.
		assertTrue(folded <= 0);

		// a short pull does nothing
		list.onTouchEvent(event(0, 0, MotionEvent.ACTION_DOWN, 10, 0));
		list.onTouchEvent(event(0, 10, MotionEvent.ACTION_MOVE, 10, 2));
		list.onTouchEvent(event(0, 20, MotionEvent.ACTION_UP, 10, 2));
		assertEquals(0, refreshed[0]);
		assertEquals(folded, header.getPaddingTop());

		list.onTouchEvent(event(0, 0, MotionEvent.ACTION_DOWN, 10, 0));
		// A 600-px pull is enough to refresh: one onRefresh call, with the header held open at
		// padding 0 until onRefreshComplete.
		list.onTouchEvent(event(0, 10, MotionEvent.ACTION_MOVE, 10, 600));
		list.onTouchEvent(event(0, 20, MotionEvent.ACTION_UP, 10, 600));
		assertEquals(1, refreshed[0]);
		assertEquals(0, header.getPaddingTop());

		list.onRefreshComplete();
		assertEquals(folded, header.getPaddingTop());
	}

	private FlingGallery gallery(FlingGallery g, final String prefix) {
		// Three null items: only the count matters, since getView builds its own TextView labelled
		// with the prefix plus the position.
		g.setAdapter(new ArrayAdapter<String>(app, android.R.layout.simple_list_item_1, new String[3]) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(app);
				tv.setText(prefix + position);
				return tv;
			}
		});
		return g;
	}

	private static String shown(FlingGallery g) {
		return ((TextView) g.getChildAt(0)).getText().toString();
	}

	@Test
	public void oneFlingMovesEveryLayerByOneAndATapIsATap() {
		FlingGallery front = new FlingGallery(app);
		PrettyPageControl pc = new PrettyPageControl(app);
		front.setPageControl(pc);
		gallery(front, "f");
		FlingGalleryBack back = new FlingGalleryBack(app);
		// The back layer starts on its last item, set before its adapter.
		back.setCurrentPosition(2);
		gallery(back, "b");
		assertEquals("f0", shown(front));
		assertEquals("b2", shown(back));
		assertEquals(3, pc.getPageCount());

		long t = SystemClock.uptimeMillis();
		// The finger moves 220 px to the left in 30 ms; back gets each event first, then front, so
		// one gesture drives both layers.
		float[] xs = { 300, 240, 160, 80 };
		for (int i = 0; i < xs.length; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = event(t, t + i * 10, action, xs[i], 100);
			back.onGalleryTouchEvent(e);
			front.onGalleryTouchEvent(e);
		}
		assertEquals("f1", shown(front));
		// Back wraps from its last item to its first, 2 to 0, while front moves from 0 to 1 and
		// the page control follows front.
		assertEquals("b0", shown(back));
		assertEquals(1, pc.getCurrentPage());
		assertFalse(front.isSingleTap);

		t = SystemClock.uptimeMillis();
		front.onGalleryTouchEvent(event(t, t, MotionEvent.ACTION_DOWN, 100, 100));
		// A down and an up at one point, 50 ms apart, count as a tap and do not move the gallery.
		front.onGalleryTouchEvent(event(t, t + 50, MotionEvent.ACTION_UP, 100, 100));
		assertTrue(front.isSingleTap);
		assertEquals("f1", shown(front));
	}

	@Test
	public void aPictureIsFetchedOnceAndThenReadFromItsLocalCopy() throws Exception {
		Bitmap placeholder = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		String url = ReplacementServer.BASE + "img/p.png";
		File local = new File(app.getCacheDir(), "pics/p.png");
		ReplacementServer.start();
		try {
			for (int round = 0; round < 2; round++) {
				// LoadingImageView starts with both children; the loop below waits for the spinner
				// to be removed.
				LoadingView lv = new LoadingImageView(app, placeholder, false);
				assertEquals(2, lv.getChildCount());
				assertTrue(lv == ImageLoaderAddLoadingUtil.instance.setImageDrawable(local.getPath(), url, lv));
				// Up to 200 rounds of 10 ms, idling the main looper each time so the posted
				// callback can run.
				for (int i = 0; i < 200 && lv.getChildCount() > 1; i++) {
					Thread.sleep(10);
					shadowOf(Looper.getMainLooper()).idle();
				}
				assertEquals(1, lv.getChildCount());
				// the server's 120 x 90 picture, not the 4 x 3 placeholder
				assertEquals(120, ((BitmapDrawable) ((ImageView) lv.getChildAt(0)).getDrawable()).getBitmap().getWidth());
				assertTrue(local.isFile());
				// the second round can only read the local copy
				ReplacementServer.stop();
			}
		} finally {
			// Stops the server again in case a round failed before reaching the stop above.
			ReplacementServer.stop();
		}
	}
}
