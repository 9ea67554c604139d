/*
 * A list view with a header whose top padding follows the gesture: a negative padding of its full
 * height hides it, and smaller amounts reveal part of it. onTouchEvent measures how far the finger
 * has moved down while the list is at its top and switches between PULL and RELEASE. On release it
 * either starts a refresh or hides the header again. Until onRefreshComplete is called, moves no
 * longer change the header.
 */
package cn.norvevik.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A list with a refresh header: pulled down past the header's height from the top of the list
 * and let go, it shows "refreshing" and calls the listener; onRefreshComplete folds the header away.
 */
public class PullToRefreshListView extends ListView {
	public interface OnRefreshListener {
		void onRefresh();
	}

	/**
	 * DONE hides the header, PULL and RELEASE follow the finger, and REFRESHING shows it whole
	 * with the spinner.
	 */
	private static final int DONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;
	private final LinearLayout header;
	private final TextView tip;
	private final ProgressBar bar;
	private final int headerHeight;
	private OnRefreshListener listener;
	private int state = DONE;
	private float startY;
	private boolean tracking;

	public PullToRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		header = new LinearLayout(context);
		header.setGravity(Gravity.CENTER);
		bar = new ProgressBar(context);
		bar.setVisibility(View.GONE);
		tip = new TextView(context);
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		tip.setPadding(pad, pad, pad, pad);
		header.addView(bar);
		header.addView(tip);
		// Measuring with unspecified specs gives the header its natural height before any layout,
		// which is needed to hide it with negative padding.
		header.measure(0, 0);
		headerHeight = header.getMeasuredHeight();
		// Added as not selectable, so a tap on the header is not a list item click.
		addHeaderView(header, null, false);
		showState(DONE, 0);
	}

	public void setonRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Shows the refreshing header, as a refresh that the code started itself. */
	public void onStartLoading() {
		showState(REFRESHING, 0);
	}

	public void onRefreshComplete() {
		showState(DONE, 0);
	}

	private void showState(int newState, int pulled) {
		state = newState;
		bar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		tip.setText(state == RELEASE ? "松开刷新" : state == REFRESHING ? "正在刷新..." : "下拉刷新");
		// With headerHeight 80 and pulled 30 the padding is -50, so 30 pixels of the header show.
		header.setPadding(0, state == DONE ? -headerHeight : state == REFRESHING ? 0 : pulled - headerHeight, 0, 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A pull counts only when the header row is the first visible row, that is, when the
			// list is at its top.
			tracking = getFirstVisiblePosition() == 0;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// If the list reaches its top partway through a drag, the pull is measured from this
			// point, not from where the finger went down.
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				startY = ev.getY();
			}
			// Halving makes the header move at half the finger's speed: a 200 pixel drag gives
			// 100, which exceeds a header of 80 and so becomes RELEASE.
			int pulled = (int) ((ev.getY() - startY) / 2);
			if (tracking && state != REFRESHING && pulled > 0) {
				showState(pulled > headerHeight ? RELEASE : PULL, pulled);
				// Consuming the move keeps the list from scrolling while the header is being
				// pulled.
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (state == RELEASE) {
				// A release past the header's height keeps the header open and calls the listener
				// once; a shorter pull folds the header away.
				showState(REFRESHING, 0);
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (state == PULL) {
				showState(DONE, 0);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}
}
