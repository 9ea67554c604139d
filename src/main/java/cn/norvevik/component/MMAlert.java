/*
 * Builds a list dialog, shows it and returns it; the index of the chosen row is passed to the
 * callback.
 */
package cn.norvevik.component;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/** A titled list of choices; the chosen index goes to the listener. */
public class MMAlert {
	public interface OnAlertSelectId {
		void onClick(int whichButton);
	}

	public static Dialog showAlert(Context context, String title, String[] items, String exit,
			final OnAlertSelectId alertDo) {
		Dialog dialog = new AlertDialog.Builder(context).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// which is the index into items, so the second entry gives 1.
						alertDo.onClick(which);
					}
				}).create();
		dialog.show();
		return dialog;
	}
}
