/*
 * Drives four screens and helpers under Robolectric with the app from ServerTestBase: saving a new
 * community from EditCommunityActivity, the don't-remind choice in UpdateManager's notice dialog,
 * the 140-character cap of TextWatcher140 and the expiry check of SinaWeiboHelper's saved token.
 * Each test checks what is kept afterwards, through a new CommunityServiceimpl, the app's shared
 * preferences or the helper itself.
 */
package cn.obrodex.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;

import cn.minevo.R;
import cn.obrodex.ServerTestBase;
import cn.obrodex.service.community.CommunityServiceimpl;
import cn.obrodex.ui.autoupgrade.UpdateManager;
import cn.obrodex.ui.community.EditCommunityActivity;
import cn.obrodex.ui.share.TextWatcher140;
import cn.obrodex.util.sinaweibo.SinaWeiboHelper;

import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MissingScreensTest extends ServerTestBase {

	@Test
	public void aNewCommunityIsKeptOnSave() {
		EditCommunityActivity edit = Robolectric.buildActivity(EditCommunityActivity.class).setup().get();
		((EditText) edit.findViewById(R.id.community_name_edit)).setText("我的圈子");
		((EditText) edit.findViewById(R.id.community_url_edit)).setText("http://127.0.0.1:18080/page/mine");
		edit.findViewById(R.id.edit_community_save).performClick();
		// A save must close the screen with RESULT_OK and leave the community readable through a
		// new service instance.
		assertTrue(edit.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
		assertEquals("我的圈子", new CommunityServiceimpl(app).getMySnsList().get(0).getName());
	}

	@Test
	public void dontRemindMeIsKept() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		HashMap<String, String> info = new HashMap<>();
		info.put("versionName", "1.1");
		info.put("desc", "新版本");
		info.put("url", "http://127.0.0.1:18080/page/download");
		new UpdateManager(host, info).showNoticeDialog();
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		// The neutral button is the don't-remind choice; its click is what must be kept.
		dialog.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// AlertDialog delivers button clicks through a message on the main looper, so the looper
		// is idled before the preference is read; without it the listener may not have run yet.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("1", app.getSharedPreferences("MinevosettingInfos", 0).getString("noalert", ""));
	}

	@Test
	public void textPast140CharactersIsCut() {
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		EditText text = new EditText(host);
		text.addTextChangedListener(new TextWatcher140(host, text, null));
		StringBuilder s = new StringBuilder();
		// 150 characters, ten past the cap; each CJK character counts as one in length, so the
		// field must end at exactly 140.
		for (int i = 0; i < 150; i++) {
			s.append('字');
		}
		text.setText(s);
		assertEquals(140, text.getText().length());
	}

	@Test
	public void anExpiredSinaTokenIsNotValid() {
		SinaWeiboHelper sina = new SinaWeiboHelper(app);
		// Before any token is saved the check is false.
		assertFalse(sina.isAccessTokenValid());
		// A negative lifetime saves a token that has already expired, so it stays invalid; 3600
		// then makes it valid.
		SinaWeiboHelper.saveToken(app, "tok", -10, "1001", "小美");
		assertFalse(sina.isAccessTokenValid());
		SinaWeiboHelper.saveToken(app, "tok", 3600, "1001", "小美");
		assertTrue(sina.isAccessTokenValid());
	}
}
