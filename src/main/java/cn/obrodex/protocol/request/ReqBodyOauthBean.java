/*
 * Carries a weibo account's identity and OAuth token pair together with a site id; toJson would
 * send each field under its own underscored name and would leave out any String that is null.
 */
package cn.obrodex.protocol.request;

public class ReqBodyOauthBean {
	private int site_id;
	/**
	 * weibo_type is a String here, while WeiboUserInfoBean keeps weiboType as an int.
	 */
	private String weibo_type;
	private String weibo_user_name;
	private String profile_image;
	private String oauth_token;
	private String oauth_token_secret;
	private String weibo_user_id;
	/**
	 * Being a long, toBean reads it with getLong and toJson writes it as a number, so values
	 * beyond int range keep their size.
	 */
	private long expires_in;

	public int getSite_id() {
		return site_id;
	}

	public void setSite_id(int site_id) {
		this.site_id = site_id;
	}

	public String getWeibo_type() {
		return weibo_type;
	}

	public void setWeibo_type(String weibo_type) {
		this.weibo_type = weibo_type;
	}

	public String getWeibo_user_name() {
		return weibo_user_name;
	}

	public void setWeibo_user_name(String weibo_user_name) {
		this.weibo_user_name = weibo_user_name;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}

	public String getOauth_token() {
		return oauth_token;
	}

	public void setOauth_token(String oauth_token) {
		this.oauth_token = oauth_token;
	}

	public String getOauth_token_secret() {
		return oauth_token_secret;
	}

	public void setOauth_token_secret(String oauth_token_secret) {
		this.oauth_token_secret = oauth_token_secret;
	}

	public String getWeibo_user_id() {
		return weibo_user_id;
	}

	public void setWeibo_user_id(String weibo_user_id) {
		this.weibo_user_id = weibo_user_id;
	}

	public long getExpires_in() {
		return expires_in;
	}

	public void setExpires_in(long expires_in) {
		this.expires_in = expires_in;
	}
}
