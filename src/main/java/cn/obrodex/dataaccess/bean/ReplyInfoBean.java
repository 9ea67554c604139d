/*
 * Data for one reply: the poster's name and picture, both as profileImage and as a local path, the
 * reply text, the city, and when it was created.
 */
package cn.obrodex.dataaccess.bean;

/**
 * A reply to a comment; created in seconds.
 */
public class ReplyInfoBean {
	private int id;
	private String profileImage;
	/**
	 * The field and its accessors keep the spelling prfileImagePath, so any code that uses them
	 * must match it.
	 */
	private String prfileImagePath;
	private String weiboUserName;
	private String comment;
	/**
	 * In seconds, the unit that StringUtils.TimeStamp2Date multiplies by 1000; 0 until set.
	 */
	private long created;
	private String city;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public String getPrfileImagePath() {
		return prfileImagePath;
	}

	public void setPrfileImagePath(String prfileImagePath) {
		this.prfileImagePath = prfileImagePath;
	}

	public String getWeiboUserName() {
		return weiboUserName;
	}

	public void setWeiboUserName(String weiboUserName) {
		this.weiboUserName = weiboUserName;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
