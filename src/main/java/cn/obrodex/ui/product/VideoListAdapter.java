/*
 * Adapts a list of MediaBean to rows that show a cover image and a description, and tags each row
 * with its bean so a click handler can recover it from the clicked view.
 */
package cn.obrodex.ui.product;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.obrodex.dataaccess.bean.MediaBean;
import cn.minevo.R;

import java.util.List;

public class VideoListAdapter extends BaseAdapter {
	/**
	 * Held by reference, so later changes to the caller's list show up in the next getCount.
	 */
	private List<MediaBean> videoBeanList;

	public int getCount() {
		return videoBeanList.size();
	}

	/**
	 * Always null, and getItemId always 0, so callers get the bean from the row's tag instead.
	 */
	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	private Activity activity;

	public VideoListAdapter(Activity activity, List<MediaBean> list) {
		this.videoBeanList = list;
		this.activity = activity;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		try {
			MediaBean vb = videoBeanList.get(position);
			// recycled rows are rebound to the item at this position
			if (rowView == null) {
				rowView = activity.getLayoutInflater().inflate(
						R.layout.product_video_list_item, null);
			}
			ImageView iv = (ImageView) rowView
					.findViewById(R.id.product_video_cover);
			iv.setImageBitmap(vb.getCoverBitmap());
			TextView tv = (TextView) rowView
					.findViewById(R.id.product_video_textview);
			tv.setText(vb.getDesc());
			// This tag is what VideoListActivity's click listener reads to build the VideoActivity
			// Intent.
			rowView.setTag(vb);
		} catch (Exception ex) {
			Log.e("norvevik", ex.getMessage());
		}
		return rowView;
	}
}
