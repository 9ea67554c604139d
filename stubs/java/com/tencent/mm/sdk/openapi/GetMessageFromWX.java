// Stand-in for the old WeChat SDK (a share service, not on Maven Central under this package).
package com.tencent.mm.sdk.openapi;

import android.os.Bundle;

/** WeChat asks the app for content (Req); the app answers with a message (Resp). */
public class GetMessageFromWX {
	public static class Req extends BaseReq {
		/** The request that the bundle of WeChat's intent carries. */
		public Req(Bundle bundle) {
			if (bundle != null) {
				transaction = bundle.getString(WXAPIFactory.EXTRA_TRANSACTION);
			}
		}
	}

	public static class Resp extends BaseResp {
		public WXMediaMessage message;
	}
}
