// Stand-in for the Tencent Weibo SDK (a sign-in service, not on Maven Central).
package com.tencent.weibo.sdk.android.component.sso;

public class WeiboToken {
	public String accessToken;
	public long expiresIn;
	public String openID;
	public String omasKey;
}
