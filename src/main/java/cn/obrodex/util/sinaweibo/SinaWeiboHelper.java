/*
 * Signs in to Sina weibo by starting WeiboOauthActivity, reads the kept token from preferences,
 * and posts text or a picture by sending a JSON body through a PostService run by NetDataLoader.
 * authorize stores the listener that authorizeCallback later calls, so the activity that gets the
 * result must pass its onActivityResult on to authorizeCallback. Every getter reads the
 * preferences afresh on each call, so a token saved by saveToken is seen at once.
 */
package cn.obrodex.util.sinaweibo;

import java.io.FileInputStream;

import org.json.JSONException;
import org.json.JSONObject;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import cn.minevo.R;
import cn.obrodex.common.util.FileIOUtil;
import cn.obrodex.service.BaseService;
import cn.obrodex.ui.more.WeiboOauthActivity;
import cn.obrodex.util.NetDataLoader;

/**
 * The Sina side: sign-in through WeiboOauthActivity, the token kept in the "sina_weibo"
 * preferences (its expiry as a time in milliseconds), posts sent to the server's weibo endpoint.
 */
public class SinaWeiboHelper implements IWeiboHelper {
	public final static int SINA_WEIBO_OAUTH_REQUEST = 4221;
	private static final String PREFS = "sina_weibo";
	private final Context mContext;
	private WeiboListener mListener;

	public SinaWeiboHelper(Context context) {
		mContext = context;
	}

	private SharedPreferences prefs() {
		// This method and saveToken both go through the application context, so they reach one
		// preferences file whatever context made the helper.
		return mContext.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
	}

	/** Keeps a sign-in: the token lives expiresIn seconds from now. */
	public static void saveToken(Context context, String token, long expiresIn, String uid, String name) {
		// expiresIn is in seconds: 3600 gives now plus 3,600,000 ms.
		context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
				.putString("ACCESS_TOKEN", token).putLong("EXPIRES_TIME", System.currentTimeMillis() + expiresIn * 1000)
				.putString("UID", uid).putString("NAME", name).commit();
	}

	public void clear() {
		// After this, getToken is "" and getExpiresTime is 0, so isAccessTokenValid is false.
		prefs().edit().clear().commit();
	}

	@Override
	public boolean isAccessTokenValid() {
		// With nothing kept, the expiry reads 0, which is never later than now.
		return !TextUtils.isEmpty(getToken()) && getExpiresTime() > System.currentTimeMillis();
	}

	@Override
	public void authorizeCallback(int requestCode, int resultCode, Intent data) {
		// Any other request code, a null listener, or a result other than OK or CANCELED is
		// ignored.
		if (requestCode == SINA_WEIBO_OAUTH_REQUEST && mListener != null) {
			if (resultCode == Activity.RESULT_OK) {
				mListener.onSuccess();
			} else if (resultCode == Activity.RESULT_CANCELED) {
				mListener.onFail("用户取消授权");
			}
		}
	}

	@Override
	public void authorize(WeiboListener listener) {
		mListener = listener;
		if (isAccessTokenValid()) {
			listener.onSuccess();
			return;
		}
		Intent intent = new Intent(mContext, WeiboOauthActivity.class);
		intent.putExtra("type", "sina");
		intent.putExtra("title", mContext.getResources().getString(R.string.sina_weibo));
		if (mContext instanceof Activity) {
			((Activity) mContext).startActivityForResult(intent, SINA_WEIBO_OAUTH_REQUEST);
		} else {
			// A context that is not an activity cannot start for a result, so on this path no
			// result ever reaches authorizeCallback.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		}
	}

	@Override
	public void publishText(String content, WeiboListener listener) {
		publishImage(content, null, listener);
	}

	/** an empty path posts the text alone; a path starting with http is sent as the picture's url */
	@Override
	public void publishImage(String content, String imagePath, final WeiboListener listener) {
		final JSONObject body = new JSONObject();
		try {
			body.put("provider", getProvider()).put("access_token", getToken()).put("content", content);
			// A url goes as pic_url; any other path is read whole and sent in pic as Base64
			// without line breaks.
			if (!TextUtils.isEmpty(imagePath) && imagePath.startsWith("http")) {
				body.put("pic_url", imagePath);
			} else if (!TextUtils.isEmpty(imagePath)) {
				byte[] data = FileIOUtil.readAll(new FileInputStream(imagePath));
				body.put("pic", Base64.encodeToString(data, Base64.NO_WRAP));
			}
		} catch (Exception e) {
			// A missing file or a JSON error ends here, on the caller's thread, and no request is
			// sent.
			listener.onFail(e.getMessage());
			return;
		}
		new NetDataLoader().loadData(new PostService(mContext, body), new NetDataLoader.DataCallback() {
			public void dataLoaded(BaseService service) {
				PostService post = (PostService) service;
				// posted is set only in parseBody; while it stays false, the refusal text, or "0"
				// when that is empty, goes to onFail.
				if (post.posted) {
					listener.onSuccess();
				} else {
					listener.onFail(post.why());
				}
			}
		}, 0);
	}

	/** the server's weibo endpoint */
	private static class PostService extends BaseService {
		private final JSONObject body;
		private boolean posted;

		PostService(Context context, JSONObject body) {
			super(context);
			this.body = body;
		}

		@Override
		protected String getCommand() {
			return "weibo.add";
		}

		@Override
		protected JSONObject getRequestBody() {
			return body;
		}

		@Override
		protected void parseBody(JSONObject answer) throws JSONException {
			// Any answer that reaches parsing counts as posted; its content is not read.
			posted = true;
		}

		String why() {
			return refusal.length() > 0 ? refusal : "0";
		}
	}

	@Override
	public String getName() {
		return prefs().getString("NAME", "");
	}

	@Override
	public String getPortrait() {
		return null;
	}

	@Override
	public String getOpenID() {
		return prefs().getString("UID", "");
	}

	@Override
	public String getProvider() {
		return "sina";
	}

	@Override
	public String getToken() {
		return prefs().getString("ACCESS_TOKEN", "");
	}

	/** when the token expires, in milliseconds since 1970; 0 when none is kept */
	@Override
	public long getExpiresTime() {
		return prefs().getLong("EXPIRES_TIME", 0);
	}
}
