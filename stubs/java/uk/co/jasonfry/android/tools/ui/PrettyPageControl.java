// Stand-in for PrettyPageControl, a page indicator that the app places in the jasonfry library's
// package: the same row of dots as PageControl, for the fling gallery.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;

public class PrettyPageControl extends PageControl {
	public PrettyPageControl(Context context) {
		super(context);
	}
}
