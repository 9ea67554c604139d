/*
 * Shows one adapter item at a time as the only child of this frame and keeps an optional page
 * control in step with it. Touches reach the GestureDetector only through onGalleryTouchEvent. Its
 * listener flags taps and turns horizontal flings into one step of setCurrentPosition. setAdapter
 * and setPageControl may be called in either order: once both exist, each one pushes the page
 * count and current position to the other.
 */
package cn.norvevik.component;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Adapter;
import android.widget.FrameLayout;

import uk.co.jasonfry.android.tools.ui.PrettyPageControl;

/**
 * Shows one item of its adapter at a time. The activity hands it every touch: a fling to the left
 * shows the next item and one to the right the previous (around the ends), and a tap sets isSingleTap.
 */
public class FlingGallery extends FrameLayout {
	/** true when the last touch was a tap, false when it was a fling or a drag */
	public boolean isSingleTap;
	/**
	 * Null until setAdapter; while it is null, positions are stored without wrapping.
	 */
	private Adapter adapter;
	private int position;
	private PrettyPageControl pageControl;
	private final GestureDetector detector;

	public FlingGallery(Context context) {
		super(context);
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Clearing the flag on every down keeps an earlier tap from carrying over into a
				// later fling.
				isSingleTap = false;
				return true;
			}

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				isSingleTap = true;
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				// Only a mostly horizontal fling moves the gallery. With velocityX -900 and
				// velocityY 300 it steps forward; a mostly vertical fling is ignored but still
				// consumed.
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					setCurrentPosition(position + (velocityX < 0 ? 1 : -1));
				}
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		this.adapter = adapter;
		if (pageControl != null) {
			pageControl.setPageCount(adapter.getCount());
		}
		// Re-applies the stored position, so it is wrapped into the new adapter's range and its
		// view is shown.
		setCurrentPosition(position);
	}

	public void setPageControl(PrettyPageControl pageControl) {
		this.pageControl = pageControl;
		if (adapter != null) {
			pageControl.setPageCount(adapter.getCount());
		}
		pageControl.setCurrentPage(position);
	}

	/** Shows the item at that position (taken around the ends). */
	public void setCurrentPosition(int newPosition) {
		// Wraps into 0..count-1, even for negative input: with count 5, -1 gives ((-1 % 5) + 5) %
		// 5 = 4, and 5 gives 0. With count 0 the value is kept as given until an adapter arrives.
		int count = adapter == null ? 0 : adapter.getCount();
		position = count == 0 ? newPosition : ((newPosition % count) + count) % count;
		if (count > 0) {
			// A fresh view is requested every time, with no view offered for reuse, and it
			// replaces the old one.
			removeAllViews();
			addView(adapter.getView(position, null, this));
		}
		if (pageControl != null) {
			pageControl.setCurrentPage(position);
		}
	}

	public boolean onGalleryTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}
}
