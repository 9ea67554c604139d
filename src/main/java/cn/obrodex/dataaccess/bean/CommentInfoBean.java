/*
 * Comment data that can be passed between Android components as a Parcelable. The Parcel
 * constructor reads the fields in exactly the order writeToParcel writes them, because a Parcel
 * has no field names. A field added to one method must be added at the same place in the other, or
 * every later value is read into the wrong field.
 */
package cn.obrodex.dataaccess.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A comment: like 1 like, 2 dislike, else neutral; distance in metres, -1 unknown; created in seconds.
 */
public class CommentInfoBean implements Parcelable {
	private int id;
	private String title;
	private String profile_image;
	private String imagePath;
	private int like;
	private String weibo_user_name;
	/**
	 * comment and city start empty rather than null, but a null set later is written to the parcel
	 * and read back as null.
	 */
	private String comment = "";
	private String city = "";
	private double lng;
	private double lat;
	/**
	 * A new bean reports -1 until a distance is set, so it can be told apart from zero metres.
	 */
	private int distance = -1;
	private int reply_count;
	private long created;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getProfile_image() {
		return profile_image;
	}

	public void setProfile_image(String profile_image) {
		this.profile_image = profile_image;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getLike() {
		return like;
	}

	public void setLike(int like) {
		this.like = like;
	}

	public String getWeibo_user_name() {
		return weibo_user_name;
	}

	public void setWeibo_user_name(String weibo_user_name) {
		this.weibo_user_name = weibo_user_name;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public int getDistance() {
		return distance;
	}

	public void setDistance(int distance) {
		this.distance = distance;
	}

	public int getReply_count() {
		return reply_count;
	}

	public void setReply_count(int reply_count) {
		this.reply_count = reply_count;
	}

	public long getCreated() {
		return created;
	}

	public void setCreated(long created) {
		this.created = created;
	}

	/**
	 * Declared because the Parcel constructor would otherwise be the only constructor, leaving no
	 * way to build an empty bean.
	 */
	public CommentInfoBean() {
	}

	protected CommentInfoBean(Parcel in) {
		id = in.readInt();
		title = in.readString();
		profile_image = in.readString();
		imagePath = in.readString();
		like = in.readInt();
		weibo_user_name = in.readString();
		comment = in.readString();
		city = in.readString();
		// lng and lat are doubles, so they keep full precision through the parcel.
		lng = in.readDouble();
		lat = in.readDouble();
		distance = in.readInt();
		reply_count = in.readInt();
		created = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeInt(id);
		out.writeString(title);
		out.writeString(profile_image);
		out.writeString(imagePath);
		out.writeInt(like);
		out.writeString(weibo_user_name);
		out.writeString(comment);
		out.writeString(city);
		out.writeDouble(lng);
		out.writeDouble(lat);
		out.writeInt(distance);
		out.writeInt(reply_count);
		out.writeLong(created);
	}

	@Override
	public int describeContents() {
		// Returns 0 because the bean holds no file descriptors.
		return 0;
	}

	/**
	 * The framework finds this field by the name CREATOR to rebuild beans, and it uses newArray
	 * for arrays of them.
	 */
	public static final Parcelable.Creator<CommentInfoBean> CREATOR = new Parcelable.Creator<CommentInfoBean>() {
		public CommentInfoBean createFromParcel(Parcel in) {
			return new CommentInfoBean(in);
		}

		public CommentInfoBean[] newArray(int size) {
			return new CommentInfoBean[size];
		}
	};
}
