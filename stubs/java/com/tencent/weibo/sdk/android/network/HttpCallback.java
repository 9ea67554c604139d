// Stand-in for the Tencent Weibo SDK (a sign-in service, not on Maven Central).
package com.tencent.weibo.sdk.android.network;

public interface HttpCallback {
	/** a ModelResult, or null when the server could not be reached */
	void onResult(Object result);
}
