/*
 * Builds a three-button dialog from a map with the keys versionName, desc and url. The map must
 * not be null, because the title is built from it when the dialog is shown.
 */
package cn.obrodex.ui.autoupgrade;

import java.util.HashMap;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import cn.minevo.R;
import cn.obrodex.util.Constants;

/**
 * The update dialog, from the version info of the update check (versionName, desc, url):
 * "update" opens the download link, "don't remind me" keeps noalert=1 in the settings.
 */
public class UpdateManager {
	private final Context context;
	private final HashMap<String, String> versionInfo;

	public UpdateManager(Context context, HashMap<String, String> versionInfo) {
		this.context = context;
		this.versionInfo = versionInfo;
	}

	public void showNoticeDialog() {
		new AlertDialog.Builder(context)
				.setTitle(context.getString(R.string.update_title) + " " + versionInfo.get("versionName"))
				.setMessage(versionInfo.get("desc"))
				.setPositiveButton(R.string.update_now, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// ACTION_VIEW hands the url to whichever app handles it; the dialog closes
						// after any button.
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(versionInfo.get("url"))));
					}
				})
				.setNeutralButton(R.string.update_no_alert, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Stored as the string "1" in the settings file named APP_NAME +
						// "settingInfos", the same file where the update check keeps markUrl.
						context.getSharedPreferences(Constants.APP_NAME + "settingInfos", 0).edit()
								.putString("noalert", "1").commit();
					}
				})
				.setNegativeButton(R.string.update_later, null).show();
	}
}
