/*
 * Builds each reply row of a list from the ReplyInfoBean at that position: avatar, user name,
 * comment text, and a line joining a time label with the city. Rows passed in as convertView are
 * refilled rather than inflated again. The bean is set as the row's tag, and that tag is the only
 * way to reach it from the row, since getItem returns null.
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

import cn.obrodex.dataaccess.bean.ReplyInfoBean;
import cn.obrodex.util.ImageLoaderUtil;
import cn.minevo.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class ReplyListAdapter extends BaseAdapter {
	
	private Activity activity;
	
	private List<ReplyInfoBean> itemBeanList;
	
	public int getCount() {
		return itemBeanList.size();
	}
	
	public ReplyListAdapter(Activity activity, List<ReplyInfoBean> itemBeanList) {
		this.itemBeanList = itemBeanList;
		this.activity = activity;
		
	}
	
	public Object getItem(int position) {
		return null;
	}
	
	public long getItemId(int position) {
		return 0;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		//转换xml文件为View
		if (rowView == null) {
			LayoutInflater inflater = activity.getLayoutInflater();
			try {
				rowView = inflater.inflate(R.layout.reply_list_item, null);
			} catch (Exception e) {
				Log.e("applog", e.getMessage());
			}
		}
		
		rowView.setBackgroundResource(R.drawable.reply_list_item_selector);
		
		ImageView headImageTv = (ImageView) rowView.findViewById(R.id.reply_list_item_head_image);
		TextView userTv = (TextView) rowView.findViewById(R.id.reply_list_item_user);
		TextView contentIv = (TextView) rowView.findViewById(R.id.reply_list_item_content);
		TextView positionIv = (TextView) rowView.findViewById(R.id.reply_list_item_time_position);
		
		ReplyInfoBean replyInfoBean = itemBeanList.get(position);
		
		// An avatar is loaded only for a non-empty image name. Otherwise the default fans icon is
		// set, which also replaces an image left on a reused row.
		if (replyInfoBean.getProfileImage() != null && 
				!replyInfoBean.getProfileImage().equals("")) {
			ImageLoaderUtil.instance.setImageDrawable(replyInfoBean.getPrfileImagePath(), 
					replyInfoBean.getProfileImage(), headImageTv, false);
		} else {
			headImageTv.setImageResource(R.drawable.fans_default_icon);
		}
		
		String userName = replyInfoBean.getWeiboUserName();
		// Names longer than seven characters are cut to their first six plus an ellipsis, so a
		// ten-character name shows as six characters and "...".
		if (userName != null && userName.length() > 7) {
			userName = userName.substring(0, 6) + "...";
		}
		userTv.setText(userName);
		
		contentIv.setText(replyInfoBean.getComment());
		
		long now = System.currentTimeMillis();
		// The bean holds seconds, and multiplying by 1000L gives the milliseconds Date expects,
		// using long arithmetic.
		long created = replyInfoBean.getCreated() * 1000L;
		
		SimpleDateFormat fm1 = new SimpleDateFormat("dd/MM/yyyy");  
		String nowStr =fm1.format(new Date(now));  
		String timeUser =fm1.format(new Date(created)); 
		
		String city = replyInfoBean.getCity();
		// The literal text "null" counts as a missing city, just like null or an empty string.
		if (city == null || city.equals("") || city.equals("null")) {
			city = activity.getResources().getString(R.string.unknow_area);
		}
		String timeStr = "";
		// Equal day/month/year strings mean the reply is from today and shows the time_now string.
		// Any other day shows month, day and time, such as 03-14 09:05.
		if (nowStr.equals(timeUser)) {
			timeStr = activity.getResources().getString(R.string.time_now);
		} else {
			SimpleDateFormat fm2 = new SimpleDateFormat("MM-dd HH:mm");  
			timeStr = fm2.format(new Date(created));
		}
		positionIv.setText(timeStr + " " + city);
		
		rowView.setTag(replyInfoBean);
		return rowView;
	}
}
