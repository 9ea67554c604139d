/*
 * A LoadingUI built with the given context and text whose background is then set to transparent.
 * This replaces any background set by the superclass constructor.
 */
package cn.norvevik.component;

import android.content.Context;
import android.graphics.Color;

/** A LoadingUI with no panel behind it, laid over a whole screen: it takes every touch while it shows. */
public class TransparentLoadingUI extends LoadingUI {
	public TransparentLoadingUI(Context context, String text) {
		super(context, text);
		setBackgroundColor(Color.TRANSPARENT);
	}
}
