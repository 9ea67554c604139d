/*
 * Builds intents for the system's SMS and mail apps and for CQRcodeShareActivity, and starts each
 * from the given activity.
 */
package cn.obrodex.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import cn.obrodex.ui.share.CQRcodeShareActivity;

public class OperateUtil {
	/** Opens the SMS app with the text, to that number ("" for none). */
	public static void sendSms(String phoneNumber, String content, Activity activity) {
		// With "" the uri is just "smsto:", which opens a message with no recipient.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phoneNumber));
		intent.putExtra("sms_body", content);
		// If no app takes the intent, startActivity throws ActivityNotFoundException; nothing here
		// catches it, so it reaches the caller.
		activity.startActivity(intent);
	}

	/** Opens the mail app with the text, to that address ("" for none). */
	public static void sendEmail(String address, String content, Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address));
		// The subject comes from the config, not from the caller.
		intent.putExtra(Intent.EXTRA_SUBJECT, Constants.EMAIL_SUBJECT);
		intent.putExtra(Intent.EXTRA_TEXT, content);
		activity.startActivity(intent);
	}

	/** Shows the link as a QR code. */
	public static void goToCQRcodeShare(String title, String url, Activity activity) {
		Intent intent = new Intent(activity, CQRcodeShareActivity.class);
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}
}
