// Stand-in for the old WeChat SDK (a share service, not on Maven Central under this package).
package com.tencent.mm.sdk.openapi;

public class BaseReq {
	public String transaction;
}
