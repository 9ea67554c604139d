// Stand-in for the PageControl of the jasonfry Android tools library (not on Maven Central):
// written from the app's calls, with just the members that it uses.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

/** A row of dots, one a page, the current one lit; a tap on either half asks for the next or the previous page. */
public class PageControl extends LinearLayout {
	public interface OnPageControlClickListener {
		void goForwards();

		void goBackwards();
	}

	private int pageCount;
	private int currentPage;
	private OnPageControlClickListener clickListener;

	public PageControl(Context context) {
		this(context, null);
	}

	public PageControl(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_HORIZONTAL);
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
		removeAllViews();
		int size = (int) (8 * getResources().getDisplayMetrics().density);
		for (int i = 0; i < pageCount; i++) {
			View dot = new View(getContext());
			LayoutParams lp = new LayoutParams(size, size);
			lp.setMargins(size / 2, size / 2, size / 2, size / 2);
			addView(dot, lp);
		}
		setCurrentPage(Math.min(currentPage, Math.max(0, pageCount - 1)));
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
		for (int i = 0; i < getChildCount(); i++) {
			GradientDrawable dot = new GradientDrawable();
			dot.setShape(GradientDrawable.OVAL);
			dot.setColor(i == currentPage ? Color.rgb(230, 81, 0) : Color.GRAY);
			getChildAt(i).setBackground(dot);
		}
	}

	public void setOnPageControlClickListener(OnPageControlClickListener clickListener) {
		this.clickListener = clickListener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP && clickListener != null) {
			if (event.getX() > getWidth() / 2f) {
				clickListener.goForwards();
			} else {
				clickListener.goBackwards();
			}
		}
		return true;
	}
}
