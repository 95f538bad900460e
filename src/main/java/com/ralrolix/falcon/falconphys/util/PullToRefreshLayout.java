package com.ralrolix.falcon.falconphys.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;

import com.ralrolix.falcon.falconphys.AppAttrs;
import com.ralrolix.falcon.falconphys.R;

/**
 * Pull-to-refresh that is only enabled while the nested list is scrolled to the top. It takes over
 * that list's own scroll listener, so outside listeners must be set through setOnScrollListener
 * here.
 */
public class PullToRefreshLayout extends SwipeRefreshLayout {

    //The AbsListView.OnScrollListener that will be used by a nested ListView or GridView
    //(if one exists)
    private AbsListView.OnScrollListener scrollListener;
    private int listViewId;
    public PullToRefreshLayout(Context context) {
        this(context, null);
    }

    public PullToRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Get the ID of the ListView from XML.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppAttrs.Styleable.PullToRefreshLayout);

        try
        {
            // Index 0 is the first attribute of the styleable. If the attribute is missing this is
            // 0, and no list gets hooked up.
            listViewId = typedArray.getResourceId(0, 0);
        } finally {
            // Recycled in finally so the TypedArray goes back to the pool even if reading fails.
            typedArray.recycle();
        }

        setColorSchemeResources(R.color.landing_foreground_progress_bar);
        setProgressBackgroundColorSchemeColor(ContextCompat.getColor(context,R.color.landing_background_progress_bar));

        // This is to allow addition of scroll listener on the list view
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Remove the global layout listener explicitly so that it won't be called again
                getViewTreeObserver().removeOnGlobalLayoutListener(this);

                // Get the listview using ID
                android.view.View listView = findViewById(listViewId);
                // This runs once, on the first layout. A list added or replaced later is never
                // hooked, and a view with that id that is not an AbsListView is ignored.
                if (listView instanceof AbsListView) {
                    ((AbsListView) listView).setOnScrollListener(internalScrollListener);
                }
            }
        });
    }

    // The OnScrollListener that should be used internally
    private final AbsListView.OnScrollListener internalScrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Forward the scroll state to the ListView/GridView's
            //externally set OnScrollListener because it was overridden.
            if (scrollListener != null) {
                scrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        // canScrollVertically(-1) is true while there is content above. Refresh stays disabled
        // then, so a downward drag scrolls the list instead.
        @Override
        public void onScroll(AbsListView listView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Only allow pull-to-refresh while the list is scrolled to the top
            setEnabled(!listView.canScrollVertically(-1));

            // Forward the scroll state to the ListView/GridView's
            //externally set OnScrollListener because it was overridden.
            if (scrollListener != null) {
                scrollListener.onScroll(listView, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    };

    // The scroll listener will be  set only when it is set externally
    public void setOnScrollListener(AbsListView.OnScrollListener onScrollListener) {
        // Use this instead of calling setOnScrollListener on the list itself, which would drop the
        // top-of-list check. Works before or after layout, because the field is read on every
        // event.
        this.scrollListener = onScrollListener;
    }


}
