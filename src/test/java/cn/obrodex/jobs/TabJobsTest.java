/*
 * Checks the Service and More tabs through Robolectric: the Service tab's web view loads the
 * service page and leaves the back key unconsumed, and each tested More row starts the screen or
 * SMS text it names.
 */
package cn.obrodex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import cn.minevo.R;
import cn.obrodex.ServerTestBase;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.ui.more.MoreIndexActivity;
import cn.obrodex.ui.more.WeiboBindActivity;
import cn.obrodex.ui.service.ServiceIndexActivity;

/** J46-J47: the Service and More tabs. */
@RunWith(RobolectricTestRunner.class)
public class TabJobsTest extends ServerTestBase {

	@Test
	public void j46_theServiceTabShowsTheServicePageAndBackGoesToTheMainScreen() {
		ServiceIndexActivity service = Robolectric.buildActivity(ServiceIndexActivity.class).setup().get();
		assertEquals("http://127.0.0.1:18080/page/service",
				shadowOf((WebView) service.findViewById(R.id.service_webview)).getLastLoadedUrl());
		// onKeyDown returns false, so the back key is not consumed and falls through to the
		// default handling.
		assertFalse(service.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
	}

	@Test
	public void j47_theMoreRowsOpenWhatTheyName() {
		MoreIndexActivity more = Robolectric.buildActivity(MoreIndexActivity.class).setup().get();
		ListView rows = (ListView) more.findViewById(R.id.more_listview);
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("微博绑定", ((TextView) rows.getAdapter().getView(0, null, rows)).getText().toString());

		// Clicks pass a null view with the position as index, so the listener must act on the
		// position alone.
		rows.performItemClick(null, 0, 0);
		Intent bind = shadowOf(more).getNextStartedActivity();
		assertEquals(WeiboBindActivity.class.getName(), bind.getComponent().getClassName());
		// The default of 1 means the 0 must have been put into the intent explicitly.
		assertEquals(0, bind.getIntExtra("comeFrom", 1));
		rows.performItemClick(null, 1, 0);
		Intent feedback = shadowOf(more).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), feedback.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/page/feedback", feedback.getStringExtra("url"));
		// Row 3 sends an SMS whose body is the invite text followed by the download page link.
		rows.performItemClick(null, 3, 0);
		Intent sms = shadowOf(more).getNextStartedActivity();
		assertEquals("我在用Minevo，一起来看看吧：http://127.0.0.1:18080/page/download", sms.getStringExtra("sms_body"));
	}
}
