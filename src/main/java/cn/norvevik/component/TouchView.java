/*
 * An ImageView that keeps its own matrix: setMin fits the picture, one finger pans it and a pinch
 * scales it about the view's centre. A gesture counts as a tap only if no second finger came down
 * and the single finger stayed within TAP_SLOP pixels of its starting point. In that case the
 * click listener runs on release.
 */
package cn.norvevik.component;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.widget.ImageView;

/**
 * A picture that can be zoomed with two fingers and moved with one; a tap that does not move
 * goes to the click listener.
 */
public class TouchView extends ImageView {
	/**
	 * Measured in pixels, not scaled by screen density.
	 */
	private static final float TAP_SLOP = 10f;
	private final Matrix matrix = new Matrix();
	private OnClickListener clickListener;
	private float lastX, lastY, downX, downY, lastSpacing;
	private boolean moved;

	public TouchView(Context context, int selectedIndex, int resourceNumber, OnClickListener onClickListener) {
		super(context);
		clickListener = onClickListener;
	}

	public void setOnClickListening(OnClickListener onClickListener) {
		clickListener = onClickListener;
	}

	/** Fits the whole picture in the view, centred: the smallest zoom. */
	public void setMin() {
		Drawable d = getDrawable();
		// Before layout, or without a picture, there is nothing to fit; leaving the fallback scale
		// type in place makes the next touch try again.
		if (d == null || getWidth() == 0 || getHeight() == 0) {
			setScaleType(ScaleType.FIT_CENTER);
			return;
		}
		// For example, a 400x200 picture in a 1000x1000 view is scaled by 2.5 to 1000x500 and
		// moved down 250 to centre it.
		matrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		setScaleType(ScaleType.MATRIX);
		setImageMatrix(matrix);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The first touch switches to matrix scaling, so later moves work on a known matrix.
			if (getScaleType() != ScaleType.MATRIX) {
				setMin();
			}
			downX = lastX = event.getX();
			downY = lastY = event.getY();
			moved = false;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			lastSpacing = spacing(event);
			// Any second finger rules out a click for the rest of the gesture.
			moved = true;
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() > 1) {
				float s = spacing(event);
				// Guards against dividing by zero; a spacing of 100 followed by 120 scales by 1.2.
				if (lastSpacing > 0 && s > 0) {
					matrix.postScale(s / lastSpacing, s / lastSpacing, getWidth() / 2f, getHeight() / 2f);
				}
				lastSpacing = s;
			} else {
				// Moves by the change since the last event, so the steps add up to the whole drag.
				matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
				if (Math.abs(event.getX() - downX) > TAP_SLOP || Math.abs(event.getY() - downY) > TAP_SLOP) {
					moved = true;
				}
			}
			lastX = event.getX();
			lastY = event.getY();
			setImageMatrix(matrix);
			break;
		case MotionEvent.ACTION_UP:
			if (!moved && clickListener != null) {
				clickListener.onClick(this);
			}
			break;
		}
		// Always consumed, so the view keeps receiving the rest of the gesture.
		return true;
	}

	/**
	 * Distance between the first two pointers; it is only called when at least two are down.
	 */
	private static float spacing(MotionEvent event) {
		return (float) Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}
}
