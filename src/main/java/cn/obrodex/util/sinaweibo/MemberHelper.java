/*
 * Sends the logged-in weibo account's data to the app's OAuth service to register a new member
 * bound to that account, then reports the outcome with a toast. registerForNewMember fills the
 * request from the IWeiboHelper and starts the load. dataCallback judges success by whether
 * Constants.SINA_USER_INFO was set during the request. On success it runs the caller's Runnable on
 * the UI thread.
 */
package cn.obrodex.util.sinaweibo;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import cn.obrodex.protocol.request.ReqBodyOauthBean;
import cn.obrodex.service.BaseService;
import cn.obrodex.service.more.OauthServiceimpl;
import cn.obrodex.util.Constants;
import cn.obrodex.util.NetDataLoader;
import cn.minevo.R;

/**
 * 
 *注册新会员后与微博绑定
 */
public class MemberHelper {
	
	Activity context;
	IWeiboHelper wHelper;
	Runnable mRunner;
	ProgressDialog dialog;
	
	public MemberHelper(Activity context,Runnable r,IWeiboHelper wHelper) {
		this.context = context;
		this.wHelper=wHelper;
		this.mRunner = r;
	}
	
	/**
	 * 注册新用户并和微博绑定
	 */
	public void registerForNewMember() {
		// Cleared first so a value left from an earlier call can't make dataCallback report
		// success.
		Constants.SINA_USER_INFO=null;
		OauthServiceimpl oauthServiceimpl=new OauthServiceimpl(context);
		ReqBodyOauthBean reqBodyOauthBean= oauthServiceimpl.getReqBodyOauthBean();
		
		reqBodyOauthBean.setSite_id(Constants.SITE_ID);              //网站编号
		reqBodyOauthBean.setWeibo_type(wHelper.getProvider());       //微博类型
		reqBodyOauthBean.setWeibo_user_name(wHelper.getName());      //微博用户名
		reqBodyOauthBean.setProfile_image("");                       //用户头像
		reqBodyOauthBean.setOauth_token(wHelper.getToken());         //用户认证密钥
		reqBodyOauthBean.setOauth_token_secret("");                  //用户认证Secret
		reqBodyOauthBean.setWeibo_user_id(wHelper.getOpenID());      //微博用户Id
		// The helper's expiry value is divided by 1000, e.g. 7200000 becomes 7200.
		reqBodyOauthBean.setExpires_in(wHelper.getExpiresTime()/1000); //授权过期时间 
		
		NetDataLoader netDataLoader=new NetDataLoader();
		netDataLoader.loadData(oauthServiceimpl, dataCallback, 0);
	}
	
	private NetDataLoader.DataCallback dataCallback=new NetDataLoader.DataCallback() {				
		@Override
		public void dataLoaded(BaseService data) {
			try {
				// The returned service object isn't inspected; only the shared SINA_USER_INFO
				// decides success.
				if (Constants.SINA_USER_INFO==null) {
					Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.weibo_bind_fail),Toast.LENGTH_LONG).show();
				}else{
					Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.weibo_bind_succ),Toast.LENGTH_LONG).show();
					context.runOnUiThread(mRunner);
				}
			} catch (Exception e) {
				// Any exception raised while reporting also ends in the failure toast.
				Toast.makeText(context.getApplicationContext(), context.getResources().getString(R.string.weibo_bind_fail),Toast.LENGTH_LONG).show();
				Log.e("norvevik",e.getMessage());
			}
		}
	};
	
	
	public void saveInfoToTable(Runnable runnable) {
		wHelper.isAccessTokenValid();
	}
}
