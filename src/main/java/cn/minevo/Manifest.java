/*
 * Exposes two custom permission names as string constants for use in code.
 */
package cn.minevo;

public final class Manifest {
	public static final class permission {
		public static final String BAIDU_LOCATION_SERVICE = "android.permission.BAIDU_LOCATION_SERVICE";
		public static final String PUSH_MESSAGE = "cn.minevo.permission.PUSH_MESSAGE";
	}
}
