// Stand-in for the Tencent Weibo SDK (a sign-in service, not on Maven Central).
// Posts go to the replacement server's weibo endpoint (SERVER_URL of api/util/config.properties),
// as {"cmd":"weibo.add","body":{...}}; the answer {"ret":..,"msg":..} comes back as a ModelResult,
// on the main thread.
package com.tencent.weibo.sdk.android.api;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

public class WeiboAPI {
	private final AccountModel account;

	public WeiboAPI(AccountModel account) {
		this.account = account;
	}

	/**
	 * This stub posts only the content and ignores format, coordinates, flags, model class and
	 * result type; the Tencent Weibo SDK sends format, coordinates and flags with the post.
	 */
	public void addWeibo(Context context, String content, String format, double longitude, double latitude,
			int syncflag, int compatibleflag, HttpCallback callback, Class<?> mModelClass, int resultType) {
		post(content, null, null, callback);
	}

	public void addPicUrl(Context context, String content, String format, double longitude, double latitude,
			String picUrl, int syncflag, int compatibleflag, HttpCallback callback, Class<?> mModelClass,
			int resultType) {
		post(content, picUrl, null, callback);
	}

	public void addPic(Context context, String content, String format, double longitude, double latitude,
			Bitmap pic, int syncflag, int compatibleflag, HttpCallback callback, Class<?> mModelClass,
			int resultType) {
		String data = null;
		if (pic != null) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			pic.compress(Bitmap.CompressFormat.JPEG, 90, out);
			data = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
		}
		post(content, null, data, callback);
	}

	private void post(final String content, final String picUrl, final String picData, final HttpCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				ModelResult result = null;
				try {
					JSONObject body = new JSONObject().put("provider", "tencent")
							.put("access_token", account.getAccessToken()).put("content", content)
							.putOpt("pic_url", picUrl).putOpt("pic", picData);
					JSONObject answer = send(new JSONObject().put("cmd", "weibo.add").put("body", body));
					result = new ModelResult(answer.getInt("ret"), answer.optString("msg"));
				} catch (Exception e) {
					result = null;
				}
				final ModelResult r = result;
				main.post(new Runnable() {
					public void run() {
						callback.onResult(r);
					}
				});
			}
		}).start();
	}

	private static JSONObject send(JSONObject request) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(Util.getConfig().getProperty("SERVER_URL") + "api")
				.openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/json; charset=utf-8");
		OutputStream out = c.getOutputStream();
		out.write(request.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		byte[] b = new byte[4096];
		for (int n; (n = in.read(b)) > 0;) {
			buf.write(b, 0, n);
		}
		in.close();
		return new JSONObject(buf.toString("UTF-8"));
	}
}
