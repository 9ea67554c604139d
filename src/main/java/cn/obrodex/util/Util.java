/*
 * Turns a bitmap into bytes through ImageDispose.Bitmap2Bytes; with needRecycle the bitmap is
 * recycled afterwards and must not be drawn again.
 */
package cn.obrodex.util;

import android.graphics.Bitmap;

import cn.obrodex.common.util.ImageDispose;

public class Util {
	/** The bitmap as PNG bytes (a WeChat thumbnail); recycled after when needRecycle. */
	public static byte[] bmpToByteArray(Bitmap bmp, boolean needRecycle) {
		byte[] bytes = ImageDispose.Bitmap2Bytes(bmp);
		if (needRecycle) {
			bmp.recycle();
		}
		return bytes;
	}
}
