/*
 * Checks the main screen: its five tabs from the config, the location kept at start-up followed by
 * the push service and the server's update check, the update or rating dialog, and the question
 * asked on back. Time is moved on by idling the main looper for set durations, because the
 * location, the service start and the server check arrive through posted work. Outcomes are read
 * from the TabHost's current spec, the started services and the latest dialog.
 */
package cn.obrodex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TabHost;
import android.widget.TextView;

import cn.minevo.R;
import cn.obrodex.ServerTestBase;
import cn.obrodex.ZgdtPushService;
import cn.obrodex.dataaccess.bean.LocationBean;
import cn.obrodex.stubserver.ReplacementServer;
import cn.obrodex.ui.AppMainActivity;
import cn.obrodex.ui.hot.HotIndexActivity;
import cn.obrodex.ui.service.ServiceIndexActivity;
import cn.obrodex.util.Constants;
import cn.obrodex.util.LocationKeeper;

/** J07-J10: the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenJobsTest extends ServerTestBase {

	/**
	 * The current tab's spec holds the intent it was given, which names the activity the tab
	 * shows.
	 */
	private static Intent tabIntent(AppMainActivity main) {
		TabHost host = main.getTabHost();
		return shadowOf(shadowOf(host).getSpecByTag(host.getCurrentTabTag())).getContentAsIntent();
	}

	@Test
	public void j07_fiveTabsFromTheConfigAndEachButtonShowsItsScreen() {
		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		RadioGroup tabs = (RadioGroup) main.findViewById(R.id.app_main_tab_rg);
		// Five buttons come from the tab config; the last is the more tab, and the first tab shown
		// is the hot index.
		assertEquals(5, tabs.getChildCount());
		assertEquals("更多", ((RadioButton) tabs.getChildAt(4)).getText().toString());
		assertEquals(HotIndexActivity.class.getName(), tabIntent(main).getComponent().getClassName());

		// Checking id 2 switches the host to the service index.
		tabs.check(2);
		assertEquals(ServiceIndexActivity.class.getName(), tabIntent(main).getComponent().getClassName());
		// The checked button takes the selected text colour, and the others keep the plain one.
		assertEquals(main.getResources().getColor(R.color.main_tab__sel_text), ((RadioButton) tabs.getChildAt(2)).getCurrentTextColor());
		assertEquals(main.getResources().getColor(R.color.main_tab_text), ((RadioButton) tabs.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void j08_theFixIsKeptAsTheLocationThenThePushServiceStartsAndTheServerIsAsked() {
		// the screen is left and shown again before the first fix
		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().pause().stop().restart().resume().get();
		// Four seconds of looper time let the location arrive and be kept through LocationKeeper.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		LocationBean kept = LocationKeeper.ReadLocation(app);
		assertEquals("广州市", kept.getCity());
		assertEquals("广东省", kept.getProvince());
		assertEquals("113.3245,23.1375", kept.getLocation());
		assertTrue(Constants.GETED_LOCATION);
		// The push service is started with its class name as the action.
		Intent service = shadowOf(main).getNextStartedService();
		assertEquals(ZgdtPushService.class.getName(), service.getAction());
		// and the server is asked for an update
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// after the fix, no location client goes on
		while (shadowOf(main).getNextStartedService() != null) {
		}
		// Ten more seconds with no service started shows no location client is run again once the
		// location is kept.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertNull(shadowOf(main).getNextStartedService());
	}

	@Test
	public void j09_aNewerVersionIsOfferedElseTheRatingIsAsked() throws Exception {
		// Setting the static flag first lets the screen go on to the update check without waiting
		// for a location.
		Constants.GETED_LOCATION = true;
		Robolectric.buildActivity(AppMainActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		// A newer version on the server gives an AlertDialog whose message is the release notes.
		AlertDialog update = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("新增视频专区，修复已知问题", ((TextView) update.findViewById(android.R.id.message)).getText().toString());

		// Resetting dialogs lets the wait see only the next one; version code 1 on the server is
		// not newer, so the rating dialog shows instead.
		ShadowDialog.reset();
		ReplacementServer.setVersionCode(1);
		Robolectric.buildActivity(AppMainActivity.class).setup();
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog rate = ShadowDialog.getLatestDialog();
		assertEquals("如果您喜欢Minevo，请给我们评个分吧！", ((TextView) rate.findViewById(R.id.mark_string)).getText().toString());
	}

	@Test
	public void j10_backAsksBeforeLeaving() {
		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		// onKeyDown returns true for back, consuming it, and shows the confirm dialog instead of
		// finishing.
		assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.dialog_msg), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
		// The confirm click runs through the looper, so it is idled before checking that the
		// activity is finishing.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
	}
}
