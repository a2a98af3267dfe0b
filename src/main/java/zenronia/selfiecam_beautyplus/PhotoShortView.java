/*
 * A frame layout wrapping one wrap-content ImageView, padded by 2 dp so that the frame drawable
 * set during a drag shows around the image. Its touch handler tracks raw screen coordinates from
 * event to event and moves the view by their difference.
 */
package zenronia.selfiecam_beautyplus;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An overlay (a text or a sticker) on the photo. Dragging moves it and shows it active with a
 * frame; a tap without moving clicks it. disableAll takes the frame away.
 */
public class PhotoShortView extends FrameLayout {
	public ImageView image;
	private float lastX;
	private float lastY;
	/**
	 * Reset on each press and set by any move, so the release can tell a tap from a drag.
	 */
	private boolean moved;

	public PhotoShortView(Context context) {
		super(context);
		image = new ImageView(context);
		addView(image, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		int pad = (int) (2 * getResources().getDisplayMetrics().density);
		setPadding(pad, pad, pad, pad);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				moved = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Raw coordinates are used because the view itself moves under the finger; e.g. a
				// move from raw x 140 to 170 adds 30 to getX.
				setX(getX() + event.getRawX() - lastX);
				setY(getY() + event.getRawY() - lastY);
				setBackgroundResource(R.drawable.frame);
				moved = true;
				break;
			case MotionEvent.ACTION_UP:
				if (!moved) {
					performClick();
				}
				break;
		}
		// Updated after every event, including the press, so the first move's delta is measured
		// from the touch-down point.
		lastX = event.getRawX();
		lastY = event.getRawY();
		// Consumes every gesture, so touches that start on the overlay never reach the views
		// beneath it.
		return true;
	}

	public void disableAll() {
		setBackground(null);
	}
}
