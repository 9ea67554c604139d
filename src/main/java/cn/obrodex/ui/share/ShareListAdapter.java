/*
 * Adapts the list of share rows for a ListView: each row shows its bean's icon, title and
 * description, and is tagged with that bean. getCount reads the list size, so the list must be
 * non-null before the adapter is used. getItem returns null and getItemId returns 0 for every
 * position, so click handling relies on the position or the row's tag.
 */
package cn.obrodex.ui.share;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obrodex.dataaccess.bean.ShareBaseBean;
import cn.minevo.R;

import java.util.List;

/**
 * 分享适配器
 * 
 */
public class ShareListAdapter extends BaseAdapter {


	private List<ShareBaseBean> itemBeanList;
	private Activity activity;

	@Override
	public int getCount() {
		return itemBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public ShareListAdapter(Activity activity, List<ShareBaseBean> itemBeanList) {
		this.itemBeanList = itemBeanList;
		this.activity = activity;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		LayoutInflater layoutInflater = activity.getLayoutInflater();
			
				try {
					// With a null parent, layout params on the item's root view are not applied. A
					// recycled row is filled with this position's item.
					if (rowView == null) {
						rowView = layoutInflater.inflate(R.layout.share_list_item, null);
					}

					ImageView iv = (ImageView) rowView.findViewById(R.id.share_list_item_imageview);
					TextView titleTv = (TextView) rowView.findViewById(R.id.share_list_item_title_textview);
					TextView descTv = (TextView) rowView.findViewById(R.id.share_list_item_desc_textview);
					
					// The item is looked up by position, so a position beyond the list throws here
					// and is only logged. The row is then returned as far as it was filled.
					ShareBaseBean shareBaseBean = itemBeanList.get(position);
					iv.setImageDrawable(shareBaseBean.getIcon());
					titleTv.setText(shareBaseBean.getTitle());
					descTv.setText(shareBaseBean.getDesc());
					// The tag gives click code the bean behind a row, since getItem returns none.
					rowView.setTag(shareBaseBean);
				} catch (Exception e) {
					Log.e("norvevik", e.getMessage());
				}
			
			
		return rowView;
	}

}
