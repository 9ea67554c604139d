/*
 * Lets a ListView show one message row when there is nothing to list. getCount always reports one
 * row. getView builds a vertical LinearLayout that centres the tip text in the not-data colour
 * between two blank lines of the same size.
 */
package cn.obrodex.ui.comment;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.minevo.R;

public class ListNoDataAdapter extends BaseAdapter {
	private Activity activity;
	private String tipWord;
	@Override
	public int getCount() {

		return 1;
	}

	public ListNoDataAdapter(Activity activity,String tipWord) {
		this.activity = activity;
		this.tipWord=tipWord;

	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh layout is built on every call and convertView is ignored, which is cheap here
		// because only one row ever exists.
		LinearLayout rowView = new LinearLayout(activity);
		rowView.setOrientation(LinearLayout.VERTICAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER;
		// The blank single-space TextViews at the same 15sp size act as spacing above and below
		// the tip.
		TextView tv0 = new TextView(activity);
		tv0.setTextSize(15f);	
		tv0.setText(" ");
		TextView tv = new TextView(activity);
		tv.setTextSize(15f);
		tv.setText(tipWord);
		tv.setTextColor(activity.getResources().getColor(R.color.not_data_tip));
		TextView tv2 = new TextView(activity);
		tv2.setTextSize(15f);	
		tv2.setText(" ");
		rowView.addView(tv0, lp);
		rowView.addView(tv, lp);
		rowView.addView(tv2, lp);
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
