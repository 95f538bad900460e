/*
 * Measures like a normal ScrollView, then caps the measured height at maxHeight, so the view can
 * be shorter than its content but never taller than the cap.
 */
package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MaxHeightScrollView extends ScrollView {
    private int maxHeight;

    public MaxHeightScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int hSize = getMeasuredHeight();
        // maxHeight is 0 until set, which measures the view 0 px tall.
        setMeasuredDimension(getMeasuredWidth(), Math.min(hSize, maxHeight));
    }

}
