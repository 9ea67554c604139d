/*
 * Turns each CommentInfoBean into a row: avatar, vote icon, user name, comment text with its
 * formatted creation time, distance from the device's saved location with city, and reply count.
 * The constructor reads the saved location once through LocationKeeper, and getView reuses it for
 * every row's distance. Each row is tagged with its bean, which CommentListActivity's click
 * listener reads back. The list is held by reference, so appending to it and calling
 * notifyDataSetChanged shows new rows.
 */
package cn.obrodex.ui.comment;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obrodex.common.util.StringUtils;
import cn.obrodex.dataaccess.bean.CommentInfoBean;
import cn.obrodex.dataaccess.bean.LocationBean;
import cn.obrodex.util.AppUtil;
import cn.obrodex.util.ImageLoaderUtil;
import cn.obrodex.util.LocationKeeper;
import cn.minevo.R;

import java.util.List;

/**
 *
 * @ClassName: CommentListAdapter
 * @Description: 评论列表适配器
 */
public class CommentListAdapter extends BaseAdapter {

	private Activity activity;

	private LocationBean locationBean;

	/**
	 * Shared with CommentListActivity, which appends to it; null gives a count of 0.
	 */
	private List<CommentInfoBean> itemBeanList;

	@Override
	public int getCount() {
		return itemBeanList != null ? itemBeanList.size() : 0;
	}

	/**
	 * Beans are read back through each row's tag, not through getItem or getItemId.
	 */
	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public CommentListAdapter(Activity activity,
			List<CommentInfoBean> itemBeanList) {
		this.itemBeanList = itemBeanList;
		this.activity = activity;
		locationBean = LocationKeeper.ReadLocation(activity);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// rows are always inflated anew, convertView is not reused
		View rowView = null;

		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			try {
				rowView = inflater.inflate(R.layout.comment_list_item, null);
			} catch (Exception e) {
				Log.e("norvevik", e.getMessage());
			}
		}

		rowView.setBackgroundResource(R.drawable.comment_list_item_selector);

		ImageView headImageTv = (ImageView) rowView
				.findViewById(R.id.list_item_head_image);
		ImageView voteTv = (ImageView) rowView
				.findViewById(R.id.list_item_vote_image);
		TextView userTv = (TextView) rowView.findViewById(R.id.list_item_user);
		TextView contentIv = (TextView) rowView
				.findViewById(R.id.list_item_content);
		TextView timePositionIv = (TextView) rowView
				.findViewById(R.id.list_item_position);
		TextView countIv = (TextView) rowView
				.findViewById(R.id.list_item_replay_count);

		CommentInfoBean commentInfoBean = itemBeanList.get(position);

		// The avatar is loaded only when both profile_image and imagePath are non-empty; otherwise
		// the default icon is shown.
		if (commentInfoBean.getProfile_image() == null
				|| commentInfoBean.getProfile_image().equals("")
				|| commentInfoBean.getImagePath() == null
				|| commentInfoBean.getImagePath().equals("")) {
			headImageTv.setImageResource(R.drawable.fans_default_icon);
		} else {
			ImageLoaderUtil.instance.setImageDrawable(
					commentInfoBean.getImagePath(),
					commentInfoBean.getProfile_image(), headImageTv, false); 
		}

		// A like value of 1 shows the like icon and 2 the dislike icon; any other value shows the
		// neutral icon.
		switch (commentInfoBean.getLike()) {
		case 1:
			voteTv.setImageResource(R.drawable.comment_like);
			break;
		case 2:
			voteTv.setImageResource(R.drawable.comment_dislike);
			break;
		default:
			voteTv.setImageResource(R.drawable.comment_center);
			break;
		}

		userTv.setText(commentInfoBean.getWeibo_user_name());
		userTv.setText(commentInfoBean.getWeibo_user_name());

		// getCreated is parsed with Long.valueOf, so a non-numeric value throws here.
		String timeStr = String.valueOf(StringUtils.TimeStamp2Date(Long.valueOf(commentInfoBean.getCreated())));

		contentIv.setText(commentInfoBean.getComment() + " ("
				+ timeStr + ")");

		double lng = commentInfoBean.getLng();
		double lat = commentInfoBean.getLat();
		double mylng = 0;
		double mylat = 0;

		String city = commentInfoBean.getCity();

		// A literal "null" string counts as no city, as does null or empty.
		if (city == null || city.equals("") || city.equals("null")) {
			city = activity.getResources().getString(R.string.unknow_area);
		}

		// The saved location is split on the comma, first part longitude and second latitude; with
		// fewer than two parts both stay 0.
		String[] myLocation = locationBean.getLocation().split(",");

		if (myLocation.length > 1) {
			mylng = Double.parseDouble(myLocation[0]);
			mylat = Double.parseDouble(myLocation[1]);

			double m = AppUtil.getDistance(mylat, lat, mylng, lng) * 1000;
		}

		// getDistance times 1000 gives metres: 2.7 becomes 2700, shown as "2" plus the kilometre
		// string; 0.35 becomes 350 plus the metre string; a negative value leaves the text empty.
		double meter = AppUtil.getDistance(mylat, lat, mylng, lng) * 1000;
		String distanceStr = "";

		if (meter >= 1000) {
			distanceStr = String.valueOf((int) (meter / 1000))
					+ activity.getResources().getString(R.string.kilometer);
		} else if (meter < 1000 && meter >= 0) {
			distanceStr = String.valueOf((int) meter)
					+ activity.getResources().getString(R.string.meter);
		}

		timePositionIv.setText(distanceStr + " " + city);
		countIv.setText(commentInfoBean.getReply_count() + "");

		rowView.setTag(commentInfoBean);

		return rowView;
	}
}
