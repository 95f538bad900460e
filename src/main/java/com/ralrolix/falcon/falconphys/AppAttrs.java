package com.ralrolix.falcon.falconphys;

/**
 * The app's own view attributes, as aapt generates them in R.styleable.
 */
public final class AppAttrs {

    public static final class Styleable {
        /** Index 0: listViewId, the list that the layout refreshes. */
        public static final int[] PullToRefreshLayout = R.styleable.PullToRefreshLayout;
    }
}
