package com.ralrolix.falcon.falconphys.gesture;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Adapts swipe callbacks, which carry no view, into view-aware handlers for subclasses.
 */
public abstract class SwipeTouchListener implements View.OnTouchListener,SwipeGestureDetector.SwipeCallback
{
	/**
	 * Last view touched. The callbacks report this view, so one listener can serve several views.
	 */
	private View touchedView;
	private final GestureDetector detector;

	public SwipeTouchListener(Context ctx) {
		// Thresholds of 20 px and 20 px/s are far below the detector's defaults of 120 and 200.
		detector = new GestureDetector(ctx, new SwipeGestureDetector(this,20,20));
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		touchedView = v;
		// Runs for every event of the gesture, not only the first touch.
		handleTouch(v);
		return detector.onTouchEvent(event);
	}

	@Override
	public void onSwipeRight()
	{
		handleSwipeRight(touchedView);
	}

	@Override
	public void onSwipeLeft()
	{
		handleSwipeLeft(touchedView);
	}

	@Override
	public void onTap()
	{
		handleTap(touchedView);
	}

	/**
	 * execute when an Swipe Left gesture will detected on view
	 * @param view Swipe Left detected on the view
	 */
	public abstract void handleSwipeLeft(View view);

	/**
	 * execute when an Swipe Right gesture will detected on view
	 * @param view Swipe Right detected on the view
	 */
	public abstract void handleSwipeRight(View view);

	/**
	 * execute when an Touch gesture will detected on view
	 * @param view Touch detected on the view
	 */
	public abstract void handleTouch(View view);

	/**
	 * execute when an Tap gesture will detected on view
	 * @param view Tap detected on the view
	 */
	public abstract void handleTap(View view);
}
