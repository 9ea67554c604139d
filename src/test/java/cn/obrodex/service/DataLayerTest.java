/*
 * Checks two things at the data layer: that startup config has filled the static lists and values
 * in Constants, with the app URL pointed at the local ReplacementServer, and that NetDataLoader
 * hands a hot-info service back through its callback on the main looper. The load helper waits for
 * that callback and returns the service, which the second test reads after a failed load with the
 * server stopped and after a good one.
 */
package cn.obrodex.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Looper;

import cn.obrodex.ServerTestBase;
import cn.obrodex.service.hot.HotInfoServiceimpl;
import cn.obrodex.stubserver.ReplacementServer;
import cn.obrodex.util.Constants;
import cn.obrodex.util.NetDataLoader;

@RunWith(RobolectricTestRunner.class)
public class DataLayerTest extends ServerTestBase {

	@Test
	public void theConfigFillsConstantsAsTheScreensNeedThem() {
		assertEquals("Minevo", Constants.APP_NAME);
		assertEquals("http://127.0.0.1:" + ReplacementServer.PORT + "/", Constants.APP_URL);
		String[] tabs = { "hotspot", "product", "service", "community", "more" };
		for (int i = 0; i < tabs.length; i++) {
			assertEquals(tabs[i], Constants.TAB_PART_LIST.get(i).getName());
		}
		assertEquals("recommend", Constants.HOT_PART_LIST.get(0).getName());
		assertEquals(4, Constants.PRODUCT_PART_LIST.size());
		assertEquals(2, Constants.FULL_VIEW_LIST.size());
		assertEquals(".png", Constants.FULL_VIEW_LIST.get(0).getExtName());
		assertEquals(2, Constants.MEDIA_LIST.getMediaInfoBeans().size());
		assertEquals((byte) 2, Constants.MEDIA_LIST.getMediaInfoBeans().get(0).getType());
		assertEquals(1, Constants.weixin);
	}

	private HotInfoServiceimpl load() {
		final HotInfoServiceimpl service = new HotInfoServiceimpl(app);
		// One-element arrays let the anonymous callback write results, since it can only capture
		// effectively final locals.
		final HotInfoServiceimpl[] back = { null };
		final boolean[] onMain = { false };
		new NetDataLoader().loadData(service, new NetDataLoader.DataCallback() {
			public void dataLoaded(BaseService s) {
				back[0] = (HotInfoServiceimpl) s;
				// Records whether the callback ran on the main looper; load asserts this once the
				// callback has arrived.
				onMain[0] = Looper.myLooper() == Looper.getMainLooper();
			}
		}, 0);
		// The test goes on only after the callback has stored a service, and that must be the very
		// instance passed to loadData.
		waitFor(() -> back[0] != null);
		assertSame(service, back[0]);
		assertTrue(onMain[0]);
		return service;
	}

	@Test
	public void aLoadCallsBackOnTheUiThreadAfterSuccessAndAfterFailure() throws Exception {
		// With the server stopped the load fails, yet the callback must still arrive, leaving
		// empty lists rather than null and isRefresh false.
		ReplacementServer.stop();
		try {
			HotInfoServiceimpl failed = load();
			assertEquals(0, failed.getHotInfoList().size());
			assertEquals(0, failed.getTopList().size());
			assertEquals(0, failed.getFootList().size());
			assertTrue(!failed.isRefresh());
		} finally {
			// Restarting in finally keeps the server up for the rest of the run even when an
			// assertion above fails.
			ReplacementServer.start();
		}
		HotInfoServiceimpl done = load();
		assertEquals(3, done.getHotInfoList().size());
		assertEquals(2, done.getTopList().size());
		assertTrue(done.isRefresh());
	}
}
