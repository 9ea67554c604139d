// Stand-in for the old WeChat SDK (a share service, not on Maven Central under this package).
package com.tencent.mm.sdk.openapi;

public class WXImageObject implements WXMediaMessage.IMediaObject {
	public String imageUrl;
}
