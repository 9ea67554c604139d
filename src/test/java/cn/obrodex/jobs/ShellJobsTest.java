/*
 * Exercises the app's entry points with Robolectric against ServerTestBase. The splash fills
 * Constants and routes to the main screen, opening the browser too when launched from a push. Boot
 * starts the push service, which posts the server's message as a notification whose tap leads back
 * to the splash. Foreground pushes and the exit signal arrive as broadcasts delivered by idling
 * the main looper. The WeChat entry records a request but closes on a response.
 */
package cn.obrodex.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import cn.minevo.R;
import cn.minevo.wxapi.WXEntryActivity;
import cn.obrodex.ServerTestBase;
import cn.obrodex.ServiceBootReceiver;
import cn.obrodex.StartActivity;
import cn.obrodex.ZgdtPushService;
import cn.obrodex.ui.AppMainActivity;
import cn.obrodex.ui.browser.BrowserActivity;
import cn.obrodex.util.Constants;

/** J01-J06: start-up, push, the WeChat entry. */
@RunWith(RobolectricTestRunner.class)
public class ShellJobsTest extends ServerTestBase {

	@Test
	public void j01_splashReadsTheConfigAndOpensTheMainScreen_fromAPushAlsoTheBrowser() {
		Intent fromPush = new Intent(app, StartActivity.class).putExtra("comeFrom", true).putExtra("url",
				"http://127.0.0.1:18080/page/new");
		// the user leaves the splash and comes back before it jumps
		StartActivity start = Robolectric.buildActivity(StartActivity.class, fromPush).setup().pause().stop().restart()
				.resume().get();
		// These Constants are filled during start-up and checked here before the started screens.
		assertEquals("Minevo", Constants.APP_NAME);
		assertEquals(1, Constants.SITE_ID);
		assertEquals("/Minevo/video/", Constants.PATH_VIDEO);
		assertNotNull(Constants.api);
		// the browser opens over the main screen
		Intent browser = nextStarted(start);
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/page/new", browser.getStringExtra("url"));
		Intent main = shadowOf(start).getNextStartedActivity();
		assertEquals(AppMainActivity.class.getName(), main.getComponent().getClassName());
		assertTrue(start.isFinishing());
	}

	@Test
	public void j02_bootStartsThePushService() {
		// The receiver asks for the service by its class name as the action, scoped to the app
		// package, and flags the app as running even though it starts from boot; it also fills
		// Constants.
		new ServiceBootReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ZgdtPushService.class.getName(), service.getAction());
		assertEquals(app.getPackageName(), service.getPackage());
		assertTrue(service.getBooleanExtra("isAppRunning", false));
		assertEquals("Minevo", Constants.APP_NAME);
	}

	@Test
	public void j03_thePushServicePostsTheServersMessageAsANotification_untilItIsDestroyed() throws Exception {
		// isAppRunning is false here, unlike the boot intent, and the service is created and then
		// given start id 1.
		Intent start = new Intent(ZgdtPushService.class.getName()).setPackage(app.getPackageName())
				.putExtra("isAppRunning", false);
		ServiceController<ZgdtPushService> service = Robolectric.buildService(ZgdtPushService.class, start);
		service.create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// The message arrives asynchronously, so the test waits until exactly one notification is
		// posted.
		waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1);
		Notification n = shadowOf(nm).getAllNotifications().get(0);
		assertEquals(app.getString(R.string.new_message), shadowOf(n).getContentTitle().toString());
		assertEquals("新品上市，快来看看吧", shadowOf(n).getContentText().toString());
		// Tapping the notification opens the splash with comeFrom true, the same extra j01 uses to
		// reach the browser.
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(StartActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.getBooleanExtra("comeFrom", false));

		service.destroy();
		// After destroy, every thread of the service's MessageThread class must stop within 2
		// seconds; if none is found, the loop checks nothing.
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			if (t.getClass().getName().equals(ZgdtPushService.class.getName() + "$MessageThread")) {
				t.join(2000);
				assertFalse(t.isAlive());
			}
		}
	}

	@Test
	public void j04_aPushInTheForegroundShowsADialogThatOpensItsLink() {
		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		// The action equals the main screen's class name, with handle 1, the content and the link;
		// idling the main looper delivers it to the registered receiver.
		app.sendBroadcast(new Intent(AppMainActivity.class.getName()).putExtra("handle", 1)
				.putExtra("content", "会员日快乐").putExtra("url", "http://127.0.0.1:18080/page/vip"));
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("会员日快乐", ((TextView) dialog.findViewById(R.id.push_message_content)).getText().toString());
		// The positive button opens the browser on the pushed link, seen once the looper is idled.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals(BrowserActivity.class.getName(), browser.getComponent().getClassName());
		assertEquals("http://127.0.0.1:18080/page/vip", browser.getStringExtra("url"));
	}

	@Test
	public void j05_weChatsRequestIsKeptAndItsResponseClosesTheEntry() {
		// A request command stores its transaction in Constants.tra, sets isFromWX and opens the
		// main screen.
		Intent req = new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_COMMAND, WXAPIFactory.COMMAND_REQ)
				.putExtra(WXAPIFactory.EXTRA_TRANSACTION, "tx1");
		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, req).setup().get();
		assertEquals("tx1", Constants.tra);
		assertTrue(Constants.isFromWX);
		assertEquals(AppMainActivity.class.getName(), nextStarted(entry).getComponent().getClassName());

		Intent resp = new Intent(app, WXEntryActivity.class).putExtra(WXAPIFactory.EXTRA_COMMAND, WXAPIFactory.COMMAND_RESP)
				.putExtra(WXAPIFactory.EXTRA_TRANSACTION, "tx2");
		// A response command finishes the entry right after setup.
		assertTrue(Robolectric.buildActivity(WXEntryActivity.class, resp).setup().get().isFinishing());
	}

	@Test
	public void j06_theExitBroadcastClosesTheScreens() {
		AppMainActivity main = Robolectric.buildActivity(AppMainActivity.class).setup().get();
		BrowserActivity browser = Robolectric.buildActivity(BrowserActivity.class,
				new Intent().putExtra("url", "http://127.0.0.1:18080/page/x")).setup().get();
		// Both screens react to this action; idling the looper delivers it, and each must then be
		// finishing.
		app.sendBroadcast(new Intent("cn.app.exit.broadcast"));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.isFinishing());
		assertTrue(browser.isFinishing());
	}
}
