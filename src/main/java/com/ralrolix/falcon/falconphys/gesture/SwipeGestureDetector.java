/*
 * Turns raw gestures into left swipe, right swipe and tap callbacks. A fling counts only if it
 * stays roughly horizontal and passes both the distance and speed limits. The default limits are
 * 120 px and 200 px/s, and the second constructor lets callers lower them.
 */
package com.ralrolix.falcon.falconphys.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

public class SwipeGestureDetector extends GestureDetector.SimpleOnGestureListener
{

	public interface SwipeCallback
	{

		void onSwipeLeft();

		void onSwipeRight();

		void onTap();
	}

	private final int minDistance;

	private final int minVelocity;
	private SwipeCallback callback;

	public SwipeGestureDetector(SwipeCallback callback)
	{
		this.minDistance = 120;
		this.minVelocity = 200;
		this.callback = callback;
	}

	public SwipeGestureDetector(SwipeCallback callback, int swipeMinDistance, int swipeMinVelocity)
	{
		this.minDistance = swipeMinDistance;
		this.minVelocity = swipeMinVelocity;
		this.callback = callback;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
       // Returning true claims the down event, so a caller that returns the detector's result
       // keeps receiving the rest of the gesture and can still see a fling or tap.
       return true;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev)
	{
		if (callback != null)
		{
			callback.onTap();
		} return super.onSingleTapUp(ev);
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if(e1 != null && e2 != null)
		{
			// Flings that drift more than 250 px vertically are ignored, whatever limits were
			// passed in.
			if(Math.abs(e1.getY() - e2.getY()) > 250) return false;
			// Start minus end, so a positive value means the finger moved left. With the defaults,
			// x going from 400 to 250 at 800 px/s gives 150 > 120 and 800 > 200, which makes a
			// left swipe.
			float deltaX = e1.getX() - e2.getX();
			if(Math.abs(deltaX) > this.minDistance && Math.abs(velocityX) > this.minVelocity)
			{
				if(deltaX > 0)
				{
					if(callback != null)
					{
						callback.onSwipeLeft();
					}
				}
				else if(deltaX < 0)
				{
					if(callback != null)
					{
						callback.onSwipeRight();
					}
				}
			}
		}
		// Always reports the fling as not consumed, even after a callback has fired.
		return false;
	}
}
