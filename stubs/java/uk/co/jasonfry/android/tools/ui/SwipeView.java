// Stand-in for the SwipeView of the jasonfry Android tools library (not on Maven Central):
// written from the app's calls, with just the members that it uses.
package uk.co.jasonfry.android.tools.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

/**
 * Horizontal paging of full-width pages. addView appends a page to the child container; a swipe
 * moves at most one page, and the listener is told once for each page moved.
 */
public class SwipeView extends HorizontalScrollView {
	public interface OnPageChangedListener {
		void onPageChanged(int oldPage, int newPage);
	}

	private LinearLayout container;
	private int currentPage;
	private PageControl pageControl;
	private OnPageChangedListener listener;

	public SwipeView(Context context) {
		this(context, null);
	}

	public SwipeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setHorizontalScrollBarEnabled(false);
		container = new LinearLayout(context);
		container.setOrientation(LinearLayout.HORIZONTAL);
		super.addView(container, -1, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
	}

	private int getPageWidth() {
		int width = getWidth();
		return width > 0 ? width : getResources().getDisplayMetrics().widthPixels;
	}

	@Override
	public void addView(View child) {
		addView(child, -1, null);
	}

	@Override
	public void addView(View child, int index) {
		addView(child, index, null);
	}

	@Override
	public void addView(View child, ViewGroup.LayoutParams params) {
		addView(child, -1, params);
	}

	/** Appends (or inserts) a page of the view's full width. */
	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		container.addView(child, index, new LinearLayout.LayoutParams(getPageWidth(), LayoutParams.MATCH_PARENT));
		if (pageControl != null) {
			pageControl.setPageCount(getPageCount());
		}
	}

	public LinearLayout getChildContainer() {
		return container;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public int getPageCount() {
		return container.getChildCount();
	}

	public void setOnPageChangedListener(OnPageChangedListener listener) {
		this.listener = listener;
	}

	/** null until setPageControl is called */
	public PageControl getPageControl() {
		return pageControl;
	}

	public void setPageControl(PageControl pageControl) {
		this.pageControl = pageControl;
		pageControl.setPageCount(getPageCount());
		pageControl.setCurrentPage(currentPage);
		pageControl.setOnPageControlClickListener(new PageControl.OnPageControlClickListener() {
			public void goForwards() {
				smoothScrollToPage(currentPage + 1);
			}

			public void goBackwards() {
				smoothScrollToPage(currentPage - 1);
			}
		});
	}

	/** Moves to the page, one page at a time, telling the listener of each step. */
	public void smoothScrollToPage(int page) {
		page = Math.max(0, Math.min(page, getPageCount() - 1));
		while (currentPage != page) {
			int old = currentPage;
			currentPage += page > currentPage ? 1 : -1;
			if (pageControl != null) {
				pageControl.setCurrentPage(currentPage);
			}
			if (listener != null) {
				listener.onPageChanged(old, currentPage);
			}
		}
		smoothScrollTo(page * getPageWidth(), 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean handled = super.onTouchEvent(ev);
		int action = ev.getAction();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			// a swipe past a quarter of the page turns it; the page never moves by more than one
			float offset = getScrollX() - currentPage * getPageWidth();
			int target = currentPage;
			if (offset > getPageWidth() / 4f) {
				target++;
			} else if (offset < -getPageWidth() / 4f) {
				target--;
			}
			smoothScrollToPage(target);
			return true;
		}
		return handled;
	}
}
