/*
 * Formats times given in seconds: they are multiplied into milliseconds and shown in the device's
 * default time zone.
 */
package cn.obrodex.common.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class StringUtils {
	/** A time in seconds since 1970 as "yyyy-MM-dd HH:mm". */
	public static String TimeStamp2Date(Long seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(seconds * 1000L));
	}
}
