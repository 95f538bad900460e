package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ListView;

public class NonScrollListView extends ListView {

    public NonScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NonScrollListView(Context context) {
        super(context);
    }

    public NonScrollListView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // A huge AT_MOST height lets the list measure every row. It is shifted right by 2 because
        // a MeasureSpec keeps its mode in the top two bits.
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // The height of this list view is set to the measured height
        // of the full list, so it does not scroll by itself.
        ViewGroup.LayoutParams params = getLayoutParams();

        // Requires layout params to be present, as they are once the view has a parent.
        params.height = getMeasuredHeight();
    }

}
