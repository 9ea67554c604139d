/*
 * A FlingGallery subtype that only passes the context to its parent and adds no behaviour of its
 * own.
 */
package cn.norvevik.component;

import android.content.Context;

/** A gallery behind the front one: it shows its own items and moves with the same flings. */
public class FlingGalleryBack extends FlingGallery {
	public FlingGalleryBack(Context context) {
		super(context);
	}
}
