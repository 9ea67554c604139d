/*
 * Declares what each weibo provider offers, so callers can sign in, check the kept token and post
 * without knowing the provider; results come back through WeiboListener.
 */
package cn.obrodex.util.sinaweibo;

import android.content.Intent;

/** One weibo provider: its sign-in, the token that it keeps, and posting. */
public interface IWeiboHelper {
	interface WeiboListener {
		void onSuccess();

		void onFail(String message);
	}

	boolean isAccessTokenValid();

	/** hands the result of the sign-in screen on; other request codes are not its own */
	void authorizeCallback(int requestCode, int resultCode, Intent data);

	void authorize(WeiboListener listener);

	void publishText(String content, WeiboListener listener);

	void publishImage(String content, String imagePath, WeiboListener listener);

	String getName();

	String getPortrait();

	String getOpenID();

	/** "sina" or "tencent" */
	String getProvider();

	String getToken();

	long getExpiresTime();
}
