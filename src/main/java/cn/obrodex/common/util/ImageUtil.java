/*
 * Scales a bitmap by one factor: 0.5 on a 301x200 bitmap gives round(150.5) = 151 by 100.
 */
package cn.obrodex.common.util;

import android.graphics.Bitmap;

public class ImageUtil {
	/** The bitmap scaled by scale in both directions. */
	public static Bitmap zoomImage(Bitmap bitmap, float scale) {
		return ImageDispose.zoomBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
				Math.round(bitmap.getHeight() * scale));
	}
}
