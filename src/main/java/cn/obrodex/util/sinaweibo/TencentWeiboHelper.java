/*
 * Implements IWeiboHelper for Tencent Weibo: it authorizes the user, keeps token data in the SDK's
 * shared persistent store, and posts text or images. authorize first checks the stored token. If
 * the token is missing or expired, it tries the SDK's AuthHelper login, and falls back to a web
 * OAuth activity when the client app is missing or mismatched. The AuthHelper path writes the
 * token, expiry, ids, names and authorization time, which isAccessTokenValid, the getters and the
 * publish methods later read back. For the web path, the listener is kept in mListener so
 * authorizeCallback can report the activity result, and every publish result passes through
 * handleResult to its listener.
 */
package cn.obrodex.util.sinaweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import cn.obrodex.ui.more.WeiboOauthActivity;
import cn.minevo.R;

import com.tencent.weibo.sdk.android.api.WeiboAPI;
import com.tencent.weibo.sdk.android.api.util.Util;
import com.tencent.weibo.sdk.android.component.sso.AuthHelper;
import com.tencent.weibo.sdk.android.component.sso.OnAuthListener;
import com.tencent.weibo.sdk.android.component.sso.WeiboToken;
import com.tencent.weibo.sdk.android.model.AccountModel;
import com.tencent.weibo.sdk.android.model.ModelResult;
import com.tencent.weibo.sdk.android.network.HttpCallback;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class TencentWeiboHelper implements IWeiboHelper {
	Context mContext;
	WeiboListener mListener;
	
	/**
	 * Request code linking the startActivityForResult call in startWithWebOauth to
	 * authorizeCallback.
	 */
	public final static int TENCENT_WEIBO_OAUTH_REQUEST=4222;
	
	public TencentWeiboHelper(Context ctx) {
		mContext = ctx;
	}
	
	public void clear() {
		Util.clearSharePersistent(mContext);
	}
	/** 检查本地授权信息是否有效
	 */
	@Override
	public boolean isAccessTokenValid() {
		String accessToken = Util.getSharePersistent(mContext
				.getApplicationContext(), "ACCESS_TOKEN");
		
		// Expiry is only checked when both times are stored; without them, a non-empty token
		// counts as valid.
		boolean expired=false;
		String authorizeTimeStr = Util.getSharePersistent(mContext,"AUTHORIZETIME");
		String expiresTime=Util.getSharePersistent(mContext,"EXPIRES_IN");
		long currentTime=System.currentTimeMillis()/1000;
		if (!TextUtils.isEmpty(expiresTime) && !TextUtils.isEmpty(authorizeTimeStr)) {
			// Both values are in seconds: a token authorized at 1000 with EXPIRES_IN 7200 stays
			// valid through 8200 and is expired at 8201. Non-numeric stored values make
			// Long.valueOf throw NumberFormatException.
			if ((Long.valueOf(authorizeTimeStr)+Long.valueOf(expiresTime))<currentTime) {
				expired=true;
			}
		}
		return (!TextUtils.isEmpty(accessToken) && !expired);
	}

	@Override
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored, as are result codes other than OK and CANCELED.
		if (requestCode==TENCENT_WEIBO_OAUTH_REQUEST) {
			if (resultCode==Activity.RESULT_OK) {
				if (mListener!=null) {
					mListener.onSuccess();
				}
			}else if (resultCode==Activity.RESULT_CANCELED) {
				if (mListener!=null) {
					mListener.onFail("用户取消授权");
				}
			}
		}
	}
	
	private void startWithWebOauth() {
		Intent intent=new Intent(mContext, WeiboOauthActivity.class);
		intent.putExtra("type", "tencent");
		intent.putExtra("title", mContext.getResources().getString(R.string.tencent_weibo));
		// Only an Activity can receive a result. From any other context the activity is started in
		// a new task, and authorizeCallback gets no result for it.
		if (mContext instanceof Activity) {
			((Activity)mContext).startActivityForResult(intent, TENCENT_WEIBO_OAUTH_REQUEST);
		}else {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void authorize(final WeiboListener listener) {
		mListener = listener;
		// A valid stored token reports success at once, with no login.
		if (isAccessTokenValid()) {
			mListener.onSuccess();
		}else {
			// The app key and secret come from the SDK config; a missing or non-numeric key makes
			// Long.valueOf throw.
			long appid = Long.valueOf(Util.getConfig().getProperty("TENCENT_APP_KEY"));
			String appSecret = Util.getConfig().getProperty("TENCENT_APP_KEY_SEC");
			AuthHelper.register(mContext.getApplicationContext(), appid, appSecret, new OnAuthListener() {
				@Override
				public void onWeiBoNotInstalled() {
					startWithWebOauth();
				}

				@Override
				public void onWeiboVersionMisMatch() {
					startWithWebOauth();
				}

				@Override
				public void onAuthFail(int result, String err) {
					listener.onFail(err);
				}

				@Override
				public void onAuthPassed(String name, WeiboToken token) {
					Log.i("腾讯微博", "授权成功"+Thread.currentThread().getName());
					// Each value is saved under the key its reader uses: ACCESS_TOKEN for getToken
					// and the publish methods, OPEN_ID for getOpenID, NAME for getName, and
					// EXPIRES_IN for getExpiresTime.
					Context context = mContext.getApplicationContext();
					Util.saveSharePersistent(context, "ACCESS_TOKEN",
							token.accessToken);
					Util.saveSharePersistent(context, "EXPIRES_IN",
							String.valueOf(token.expiresIn));
					Util.saveSharePersistent(context, "OPEN_ID", token.openID);
					Util.saveSharePersistent(context, "OPEN_KEY",
							token.omasKey);
					Util.saveSharePersistent(context, "NAME", name);
					Util.saveSharePersistent(context, "NICK", name);
					Util.saveSharePersistent(context, "CLIENT_ID", Util
							.getConfig().getProperty("TENCENT_APP_KEY"));
					// Stored in seconds to match currentTime in isAccessTokenValid.
					Util.saveSharePersistent(context, "AUTHORIZETIME",
							String.valueOf(System.currentTimeMillis() / 1000l));
					listener.onSuccess();
				}
			});
			// Starts login only after the listener above is registered.
			AuthHelper.auth(mContext, "");
		}
	
	}
	
	@Override
	public void publishText(String content, final WeiboListener listener) {
		// The token is read fresh on every post, so it reflects the latest authorization.
		String token = Util.getSharePersistent(mContext
				.getApplicationContext(), "ACCESS_TOKEN");
		AccountModel account = new AccountModel(token);
		WeiboAPI api = new WeiboAPI(account);
		api.addWeibo(mContext.getApplicationContext(), content, "json", 0, 0, 0, 0,
				new HttpCallback() {
					@Override
					public void onResult(Object object) {
						handleResult(listener, object);
					}
				}, null, 4);
	}

	private void handleResult(final WeiboListener listener, Object object) {
		// A null result reports onFail("0"). An expired token toasts, and reports onFail with the
		// server's message.
		if (object != null) {
			// The SDK's callback object is taken to be a ModelResult; any other type would throw
			// ClassCastException.
			ModelResult result = (ModelResult) object;
			if (result.isExpires()) {
								Toast.makeText(mContext,
										result.getError_message(), Toast.LENGTH_SHORT)
										.show();
				Log.e("腾讯微博", "发表微博失败：" + result.getError_message());
				listener.onFail(result.getError_message());
			} else {
				// A result that isn't expired goes to onSuccess only when the SDK marks it
				// successful; otherwise onFail carries the error message.
				if (result.isSuccess()) {
					listener.onSuccess();
					Log.d("腾讯微博", "发表微博成功");
				} else {
					listener.onFail(result.getError_message());
					Log.e("腾讯微博", "发表微博失败：" + result.getError_message());
				}
			}
		} else {
			listener.onFail("0");
		}
	}

	@Override
	public void publishImage(String content, String imagePath, final WeiboListener listener) {
		// With no image path, the post falls back to text only.
		if (TextUtils.isEmpty(imagePath)) {
			publishText(content, listener);
			return;
		}
		String token = Util.getSharePersistent(mContext
				.getApplicationContext(), "ACCESS_TOKEN");
		AccountModel account = new AccountModel(token);
		WeiboAPI api = new WeiboAPI(account);
		Log.i("腾讯微博", "分享的图片路径："+imagePath);
		// Paths starting with http or www are sent as a URL. Anything else is read as a local file
		// and uploaded as a bitmap.
		if (imagePath.startsWith("http") || imagePath.startsWith("www")) {
			api.addPicUrl(mContext, content, "json", 0, 0, imagePath, 0,
					0, new HttpCallback() {
						@Override
						public void onResult(Object object) {
							handleResult(listener, object);
						}
					}, null, 4);
		}else {
			Bitmap bm=getBitmapFromFile(imagePath);
			api.addPic(mContext, content, "json", 0, 0, bm, 0,
					0, new HttpCallback() {
						@Override
						public void onResult(Object object) {
							handleResult(listener, object);
						}
					}, null, 4);
		}
	}

	private Bitmap getBitmapFromFile(String imagePath) {
		FileInputStream fis = null;
		// A missing file only prints a stack trace. The stream is closed after decoding, and close
		// errors are ignored.
		try {
			fis = new FileInputStream(imagePath);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// False means the full pixel data is decoded, not just the bounds.
		opts.inJustDecodeBounds = false;
		Bitmap bitmap = BitmapFactory.decodeStream(fis, null, opts);
		try {
			if (fis != null) fis.close();
		} catch (IOException e) {
		}
		return bitmap;
	}

	@Override
	public String getName() {
		return Util.getSharePersistent(mContext
				.getApplicationContext(), "NAME");
	}

	@Override
	public String getPortrait() {
		return null;
	}

	@Override
	public String getOpenID() {
		return Util.getSharePersistent(mContext
				.getApplicationContext(), "OPEN_ID");
	}

	@Override
	public String getProvider() {
		return "tencent";
	}

	@Override
	public String getToken() {
		return Util.getSharePersistent(mContext
				.getApplicationContext(), "ACCESS_TOKEN");
	}

	@Override
	public long getExpiresTime() {
		// Returns EXPIRES_IN as stored by onAuthPassed; an absent or non-numeric value throws
		// NumberFormatException.
		return Long.valueOf(Util.getSharePersistent(mContext
				.getApplicationContext(), "EXPIRES_IN"));
	}

}
