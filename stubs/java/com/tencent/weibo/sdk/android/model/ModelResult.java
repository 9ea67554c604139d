// Stand-in for the Tencent Weibo SDK (a sign-in service, not on Maven Central).
package com.tencent.weibo.sdk.android.model;

/** The weibo server's answer: ret 0 posted, 2 the token is not valid, anything else an error. */
public class ModelResult {
	private final int ret;
	private final String error_message;

	public ModelResult(int ret, String errorMessage) {
		this.ret = ret;
		this.error_message = errorMessage;
	}

	public boolean isSuccess() {
		return ret == 0;
	}

	public boolean isExpires() {
		return ret == 2;
	}

	public String getError_message() {
		return error_message;
	}
}
