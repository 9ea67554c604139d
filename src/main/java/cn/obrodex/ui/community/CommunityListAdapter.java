/*
 * Builds each community row from the CommunityBean at that position, showing an icon, name,
 * description and URL. The bean is set as the row's tag for the click listeners. Rows passed in as
 * convertView are refilled. Any exception while filling a row is logged, and the row is returned
 * as it stands.
 */
package cn.obrodex.ui.community;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obrodex.dataaccess.bean.CommunityBean;
import cn.obrodex.util.ImageLoaderUtil;
import cn.minevo.R;

import java.util.List;

public class CommunityListAdapter extends BaseAdapter {
	
	private Activity activity;
	
	private List<CommunityBean> itemBeanList;
	
	public int getCount() {
		return itemBeanList.size();
	}
	
	public CommunityListAdapter(Activity activity, List<CommunityBean> itemBeanList) {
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
			LayoutInflater layoutInflater = activity.getLayoutInflater();
			try {
				rowView = layoutInflater.inflate(R.layout.community_list_item, null);
			} catch (Exception e) {
				Log.e("applog", e.getMessage());
			}
		}
		try {
			ImageView iv = (ImageView) rowView.findViewById(R.id.community_list_item_imageview);
			TextView titleTv = (TextView) rowView.findViewById(R.id.community_list_item_title_textview);
			TextView descTv = (TextView) rowView.findViewById(R.id.community_list_item_desc_textview);
			TextView urlTv = (TextView) rowView.findViewById(R.id.community_list_item_url_textview);
			CommunityBean communityBean = itemBeanList.get(position);
			
			// Position 0 always gets the fans-wall icon, whatever bean sits there, so the list
			// must put its fans-wall entry first.
			if (position == 0) {
				iv.setImageResource(R.drawable.fans_wall);
			} else {
				if (communityBean.getPicUrl() != null 
						&& !communityBean.getPicUrl().equals("")) {
					ImageLoaderUtil.instance.setImageDrawable(communityBean.getPicUrl(), 
							communityBean.getPicUrl(), iv, true);
					// The ImageView is stored under its own id as a keyed tag, so the click
					// listener can read its drawable. The plain tag set below holds the bean.
					rowView.setTag(R.id.community_list_item_imageview, iv);
				} else {
					iv.setImageResource(R.drawable.community_default_icon);
				}
			}
			titleTv.setText(communityBean.getName());
			descTv.setText(communityBean.getDesc());
			urlTv.setText(communityBean.getUrl());
			
			rowView.setTag(communityBean);
		} catch (Exception e) {
			Log.e("applog", e.getMessage());
		}
		
		return rowView;
	}
}
