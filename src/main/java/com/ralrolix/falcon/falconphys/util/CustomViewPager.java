/*
 * Wraps ViewPager so that paging by swipe can be turned off at runtime. While swipeEnabled is
 * false, both touch handling and touch interception return false before ViewPager sees the event,
 * so drags neither move nor get captured by the pager.
 */
package com.ralrolix.falcon.falconphys.util;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {

    /**
     * Both constructors set this to true through enableSwipeNavigation; only
     * setSwipeNavigationEnabled changes it after construction.
     */
    private boolean swipeEnabled;

    public CustomViewPager(Context context) {
        super(context);
        enableSwipeNavigation();
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        enableSwipeNavigation();
    }

    private void enableSwipeNavigation() {
        swipeEnabled = true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    public void setSwipeNavigationEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }
}
