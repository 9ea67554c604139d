/*
 * Builds a horizontal category bar: a centered row of text items between a left and a right image
 * button, with one item highlighted as selected. initUI creates the item views, and changeItems
 * fills the row with at most three of them, starting at beginIndex. Tapping an item moves the
 * highlight and reports its index to the listener. The side buttons shift beginIndex by one, but
 * only when there are more than three items. The click listeners, the items array and both indices
 * are shared state, so initUI must run before any click arrives.
 */
package cn.norvevik.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.obrodex.common.util.FileLog;
import cn.obrodex.util.Constants;
import cn.minevo.R;

/**
 * 分类栏控件，项目多于3个时可通过左右按钮移动
*/
public class CategoryView extends RelativeLayout {



	/**
	 * Holds one view per data entry, in data order; each view's tag stores the same index.
	 */
	private TextView items[];
	private ImageView leftBtn;
	private ImageView rightBtn;
	/**
	 * Index of the first visible item; when scrolling is possible it stays between 0 and
	 * items.length-3.
	 */
	private int beginIndex;
	private int selectedIndex;
	private Context mContext;
	private OnCategoryItemClickListener onItemClickListener;
	private LinearLayout contentLayout;
	/**
	 * View ids for the left and right buttons; the switch cases 0 and 1 in lrClickListener depend
	 * on these values.
	 */
	private final int[]ivID=new int[]{0,1};
	private boolean isMove=false;//必须拥有滚动的条件
	
	public interface OnCategoryItemClickListener{
		void onItemClick(int position);
	}
	
	/**
	 * Inflation constructor: it builds no children, so initUI must be called before the view is
	 * used.
	 */
	public CategoryView(Context c,AttributeSet attributeSet){
		super(c,attributeSet);
		mContext=c;
	}
	
	public CategoryView(Context context,String[]data,OnCategoryItemClickListener onItemClickListener){
		super(context);
		mContext=context;
		initUI(data, onItemClickListener);
	}

	public void initUI(String[] data,OnCategoryItemClickListener onItemClickListener) {
		// Any exception, for example from a null data array, is logged through FileLog instead of
		// being thrown.
		try {
			items=new TextView[data.length];
			this.onItemClickListener=onItemClickListener;
			beginIndex=0;
			selectedIndex=0;
			if (data.length>3) {
				isMove=true;
			}
			
			leftBtn=new ImageView(mContext);
			leftBtn.setId(ivID[0]);
			leftBtn.setOnClickListener(lrClickListener);
			leftBtn.setImageResource(R.drawable.category_side_bg);
			
			LayoutParams lpLeft = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			this.addView(leftBtn,lpLeft);

			rightBtn=new ImageView(mContext);
			rightBtn.setId(ivID[1]);
			rightBtn.setOnClickListener(lrClickListener);
			rightBtn.setImageResource(R.drawable.category_side_bg);
			leftBtn.setImageResource(R.drawable.category_side_bg);
			LayoutParams lpRight = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			lpRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,-1);
			this.addView(rightBtn,lpRight);
			if (isMove) {
				leftBtn.setImageResource(R.drawable.category_left);
				rightBtn.setImageResource(R.drawable.category_right);
			}

			contentLayout=new LinearLayout(mContext);
			// The row width is the screen width minus two side-button widths, e.g. 480 minus 2×40
			// gives 400. The width is read from leftBtn's drawable after its final image is set.
			LayoutParams lpContent = new LayoutParams(Constants.SCREEN_WIDTH-leftBtn.getDrawable().getIntrinsicWidth()*2, LayoutParams.WRAP_CONTENT);
			lpContent.addRule(RelativeLayout.CENTER_IN_PARENT);
			contentLayout.setGravity(Gravity.CENTER_VERTICAL);
			// 非VERTICAL的值，按水平方向排列
			contentLayout.setOrientation(13);
			this.addView(contentLayout, lpContent);

			for (int i = 0; i < data.length; i++) {
				items[i]=new TextView(mContext);
				items[i].setTag(i);
				items[i].setTextSize(14);
				items[i].setTextColor(mContext.getResources().getColor(R.color.category_not_select_text));
				items[i].setText(data[i]);
				items[i].setGravity(Gravity.CENTER);
				items[i].setBackgroundResource(R.drawable.category_btn);
				items[i].setOnClickListener(itemClickListener);
			}
			
			// Highlights item 0 and fills the row; with an empty data array, items[0] throws and
			// the catch logs it.
			changeItems(true);
		} catch (Exception e) {
			FileLog.log("CategoryView.initUI " + e.getMessage());
		}
		
		
	}
	
	
	/**
	 * Field initializers run before the constructor body, so both listeners exist when initUI
	 * attaches them.
	 */
	private OnClickListener itemClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View view) {
			items[selectedIndex].setBackgroundResource(R.drawable.category_btn);
			items[selectedIndex].setTextColor(mContext.getResources().getColor(R.color.category_not_select_text));
			// Reads the index from the tag set in initUI. The previous item was reset just before,
			// so only one item stays highlighted. onItemClickListener must be non-null.
			selectedIndex=Integer.valueOf(view.getTag().toString());
			items[selectedIndex].setBackgroundResource(R.drawable.category_btn_selected);
			items[selectedIndex].setTextColor(mContext.getResources().getColor(R.color.category_select_text));
			onItemClickListener.onItemClick(selectedIndex);
		}
	};
	
	
	private OnClickListener lrClickListener=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if (isMove) {
				switch (v.getId()) {
				case 0:
					if (beginIndex>0) {
						beginIndex--;
					}else {
						beginIndex=0;
					}
					break;
				case 1:
					// Moves right while the last visible index beginIndex+2 is below the final
					// index, and otherwise pins the window to the last three. With 5 items and
					// beginIndex 1, 3 < 4, so it becomes 2; at 2, 4 < 4 fails and it stays at 5-3
					// = 2.
					if (beginIndex+2 < items.length-1) {
						beginIndex++;
					}else {
						beginIndex=items.length-3;
					}
					break;
				}
				// Refills the row without touching the highlight, which itemClickListener
				// maintains.
				changeItems(false);
			}
		}
	};
	  
	  
	  private void changeItems(boolean ifFirst) {
		  // Clears the row first, since a view that already has a parent can't be added again.
		  contentLayout.removeAllViews();
		  if (ifFirst) {
			items[selectedIndex].setBackgroundResource(R.drawable.category_btn_selected);
			items[selectedIndex].setTextColor(mContext.getResources().getColor(R.color.category_select_text));
		  }
		  LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			ll.gravity=Gravity.CENTER;
			// Equal weights share the row width among the visible items.
			ll.weight=1;
			//最多同时显示3个项目，不足3个时全部显示
			if (items.length>=3) {
				for (int i = 0; i < 3; i++) {
					contentLayout.addView(items[beginIndex+i], ll);
				}
			}else {
				for (int i = 0; i < items.length; i++) {
					contentLayout.addView(items[i], ll);
				}
			}
			
	  }
	  
	  
	  
	  
	  }
