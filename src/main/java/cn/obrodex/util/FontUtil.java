/*
 * Measures text height with a fresh Paint as descent minus the negative ascent, rounded up, so
 * 14.2 px becomes 15.
 */
package cn.obrodex.util;

import android.graphics.Paint;

public class FontUtil {
	/** The height in px of one line of text of that size. */
	public static int getFontHeight(float fontSize) {
		Paint paint = new Paint();
		paint.setTextSize(fontSize);
		Paint.FontMetrics fm = paint.getFontMetrics();
		return (int) Math.ceil(fm.descent - fm.ascent);
	}
}
