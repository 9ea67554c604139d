// Stand-in for the old WeChat SDK (a share service, not on Maven Central under this package).
// There is no WeChat on this device: what the app sends is kept in SENT, in order, for a run to read.
package com.tencent.mm.sdk.openapi;

import java.util.ArrayList;
import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class WXAPIFactory {
	/** The intent extra that says what WeChat hands the app: COMMAND_REQ or COMMAND_RESP. */
	public static final String EXTRA_COMMAND = "wx_command";
	public static final String EXTRA_TRANSACTION = "wx_transaction";
	public static final String COMMAND_REQ = "req";
	public static final String COMMAND_RESP = "resp";

	/** every request and response sent, oldest first */
	public static final List<Object> SENT = new ArrayList<>();

	public static IWXAPI createWXAPI(Context context, String appId) {
		return createWXAPI(context, appId, false);
	}

	/**
	 * checkSignature is ignored in this stub; in the WeChat SDK it makes the API check the
	 * signature of the installed WeChat app.
	 */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new IWXAPI() {
			public boolean registerApp(String id) {
				return true;
			}

			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				Bundle extras = intent == null ? null : intent.getExtras();
				String command = extras == null ? null : extras.getString(EXTRA_COMMAND);
				if (COMMAND_REQ.equals(command)) {
					handler.onReq(new GetMessageFromWX.Req(extras));
				} else if (COMMAND_RESP.equals(command)) {
					BaseResp resp = new BaseResp();
					resp.transaction = extras.getString(EXTRA_TRANSACTION);
					handler.onResp(resp);
				} else {
					return false;
				}
				return true;
			}

			public boolean sendReq(BaseReq req) {
				SENT.add(req);
				return true;
			}

			public boolean sendResp(BaseResp resp) {
				SENT.add(resp);
				return true;
			}
		};
	}
}
