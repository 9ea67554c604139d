/*
 * Renders the same comment rows as the latest-comments adapter. Here the distance is computed at
 * draw time from the device location stored by LocationKeeper and each comment's longitude and
 * latitude. The stored location is read in the constructor and again for every row. addItem
 * appends further comments to the same list the adapter reads.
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

public class FansWallNewListAdapter extends BaseAdapter {
	private List<CommentInfoBean> itemBeanList;
	private Activity activity;
	/**
	 * Replaced on each getView call, so the value read in the constructor is only a starting
	 * point.
	 */
	private LocationBean locationBean;
	@Override
	public int getCount() {

		return itemBeanList.size();
	}

	
	public FansWallNewListAdapter(Activity activity,List<CommentInfoBean> itemBeanList){		
		this.itemBeanList=itemBeanList;
		this.activity=activity;	
		locationBean = LocationKeeper.ReadLocation(activity);
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			try {
				rowView = inflater.inflate(R.layout.new_comment_list_item,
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
		TextView countIv= (TextView) rowView.findViewById(R.id.list_item_reply_count);
		CommentInfoBean commentInfoBean = itemBeanList.get(position);	
		if(commentInfoBean.getProfile_image()!=null&&!commentInfoBean.getProfile_image().equals("")&&
				commentInfoBean.getImagePath()!=null&&!commentInfoBean.getImagePath().equals("")){
			ImageLoaderUtil.instance.setImageDrawable(commentInfoBean.getImagePath(),
					commentInfoBean.getProfile_image(), headImageTv,false);
		}else{
			headImageTv.setImageResource(R.drawable.fans_default_icon);
		}
		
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
		String timeStr = String.valueOf(StringUtils.TimeStamp2Date(Long
				.valueOf(commentInfoBean.getCreated())));
		contentIv.setText(commentInfoBean.getComment()+" ("+timeStr+")");
		String city=commentInfoBean.getCity();
		double lng=commentInfoBean.getLng();
		double lat=commentInfoBean.getLat();
		// -1 means no distance is known. It stays at -1 when the stored location does not split
		// into at least two comma-separated parts, and then neither unit branch matches and only
		// the city is shown.
		double distance=-1;
			if(city.equals("null")){
				city=activity.getResources().getString(R.string.unknow_area);
			}	
			// Re-reading per row means a location saved after the adapter was built is used for
			// rows drawn later.
			locationBean = LocationKeeper
					.ReadLocation(activity);	
			// stored location is "lng,lat"
			String[] myLocation = locationBean.getLocation().split(",");
			if (myLocation.length > 1)
			{
				// Both parts go through Double.parseDouble, so a stored value such as "abc,1"
				// throws NumberFormatException.
				double mylng = Double.parseDouble(myLocation[0]);
				double mylat = Double.parseDouble(myLocation[1]);
				// Arguments go in the order own latitude, comment latitude, own longitude, comment
				// longitude. The result is multiplied by 1000 before the unit thresholds below.
				distance = AppUtil.getDistance(mylat, lat, mylng, lng)*1000;
			}
			String distanceStr="";

			// The cast truncates: 2750.6 gives "2" plus the kilometre string, and 640.9 gives
			// "640" plus the metre string.
			if(distance>=1000){
				distanceStr=(int)(distance/1000)+activity.getResources().getString(R.string.kilometer);
			}else if(distance<1000&&distance>=0){
				distanceStr=(int)distance+activity.getResources().getString(R.string.meter);
			}
		
		positionIv.setText(distanceStr+" "+ city);
		countIv.setText(String.valueOf(commentInfoBean.getReply_count()));		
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

	/**
	 * Items are added to the shared backing list. ListView shows them only after
	 * notifyDataSetChanged is called on this adapter.
	 */
	public void addItem(List<CommentInfoBean> itemList){
		itemBeanList.addAll(itemList);
	}
}
