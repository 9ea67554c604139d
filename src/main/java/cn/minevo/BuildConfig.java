package cn.minevo;

public final class BuildConfig {
	public final static boolean DEBUG = false;
}
