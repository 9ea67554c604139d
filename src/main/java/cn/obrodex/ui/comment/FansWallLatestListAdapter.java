/*
 * Feeds a ListView with comment rows built from a list of CommentInfoBean. For each position,
 * getView reuses or inflates a row and fills in the avatar, vote icon, user name, title, and the
 * comment followed by its formatted creation time. It also shows the distance with the city, and
 * the reply count. The distance is read ready-made from the bean as a whole number of metres, and
 * each row is tagged with its bean.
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
import cn.obrodex.util.ImageLoaderUtil;
import cn.minevo.R;

import java.util.List;

public class FansWallLatestListAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so getCount and getView always read the caller's current list
	 * contents.
	 */
	private List<CommentInfoBean> itemBeanList;
	private Activity activity;
	@Override
	public int getCount() {

		return itemBeanList.size();
	}

	
	public FansWallLatestListAdapter(Activity activity,List<CommentInfoBean> itemBeanList){		
		this.itemBeanList=itemBeanList;
		this.activity=activity;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// ListView passes a recycled row in convertView when it has one, so the layout is inflated
		// only when no row is supplied.
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			try {
				rowView = inflater.inflate(R.layout.latest_comment_list_item,
						null);
			} catch (Exception e) {
				Log.e("vendorapp", e.getMessage());
			}
		}
		rowView.setBackgroundResource(R.drawable.comment_list_item_selector);
		ImageView headImageTv = (ImageView) rowView
				.findViewById(R.id.list_item_head_image);
		ImageView voteTv = (ImageView) rowView
				.findViewById(R.id.list_item_vote_image);
		TextView userTv = (TextView) rowView
				.findViewById(R.id.list_item_user);
		TextView titleTv = (TextView) rowView
				.findViewById(R.id.list_item_title);
		TextView contentIv = (TextView) rowView
				.findViewById(R.id.list_item_content);
		TextView positionIv = (TextView) rowView.findViewById(R.id.list_item_position);
		TextView countIv= (TextView) rowView.findViewById(R.id.list_item_replay_count);
		CommentInfoBean commentInfoBean = itemBeanList.get(position);	
		// Both the profile image and the image path must be non-null and non-empty for the loader
		// to run. Otherwise the default icon is set explicitly, so a recycled row does not keep a
		// previous user's avatar.
		if(commentInfoBean.getProfile_image()!=null&&!commentInfoBean.getProfile_image().equals("")&&
				commentInfoBean.getImagePath()!=null&&!commentInfoBean.getImagePath().equals("")){
			ImageLoaderUtil.instance.setImageDrawable(commentInfoBean.getImagePath(),
					commentInfoBean.getProfile_image(), headImageTv,false);
		}else{
			headImageTv.setImageResource(R.drawable.fans_default_icon);
		}
		
		// Like value 1 shows the like icon and 2 shows the dislike icon; any other value,
		// including 0, shows the neutral icon.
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
		titleTv.setText(commentInfoBean.getTitle());
		userTv.setText(commentInfoBean.getWeibo_user_name());
		// created is parsed with Long.valueOf, so a non-numeric value throws NumberFormatException
		// while the row is being drawn.
		String timeStr = String.valueOf(StringUtils.TimeStamp2Date(Long
				.valueOf(commentInfoBean.getCreated())));
		contentIv.setText(commentInfoBean.getComment());
		// This later call sets the visible text, which is the comment followed by the formatted
		// time in parentheses.
		contentIv.setText(commentInfoBean.getComment()+" ("+timeStr+")");
		String city=commentInfoBean.getCity();
		int distance=commentInfoBean.getDistance();		
			// city must be non-null here; the literal string "null" is swapped for the localized
			// unknown-area text.
			if(city.equals("null")){
				city=activity.getResources().getString(R.string.unknow_area);
			}	
		String distanceStr="";

		// Integer division truncates: 2500 gives "2" plus the kilometre string, 999 gives "999"
		// plus the metre string, and a negative distance leaves the string empty, so only the city
		// is shown.
		if(distance>=1000){
			distanceStr=distance/1000+activity.getResources().getString(R.string.kilometer);
		}else if(distance<1000&&distance>=0){
			distanceStr=distance+activity.getResources().getString(R.string.meter);
		}
		
		positionIv.setText(distanceStr+" "+ city);
		countIv.setText(String.valueOf(commentInfoBean.getReply_count()));		
		// The bean rides on the row view, so code handling the row can get the comment back from
		// the view.
		rowView.setTag(commentInfoBean);
		return rowView;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
}
