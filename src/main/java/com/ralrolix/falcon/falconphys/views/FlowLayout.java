/*
 * Arranges child views in rows from left to right and starts a new row when the next child would
 * pass the right edge. onMeasure measures each visible child, works out the row positions, and
 * stores the tallest child height in rowHeight. onLayout then walks the same children in the same
 * order and uses that stored height as the step between every row. getButton builds removable
 * buttons for this layout: tapping the clear icon on a button's right side takes the button out of
 * the layout and fires its click listener. Each child's spacing comes from its FlowLayoutParams.
 */
package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ralrolix.falcon.falconphys.R;

public class FlowLayout extends ViewGroup {

    /**
     * Tallest child height plus vertical margin from the last onMeasure. onLayout steps every row
     * down by this one value, so a measure pass must come before layout.
     */
    private int rowHeight;
    /**
     * Kept so that getButton can create buttons and load their resources.
     */
    private final Context context;

    public FlowLayout(Context context) {
        super(context);
        this.context = context;
    }

    public FlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Children are measured up to the available width and placed left to right; a child that
        // does not fit starts a new row. The row height is the tallest child seen so far.
        int availableWidth;
        if (widthMode == MeasureSpec.UNSPECIFIED) {
            // An unspecified width leaves no room for the children
            availableWidth = 0;
        } else {
            availableWidth = widthSize;
        }
        availableWidth -= getPaddingLeft();
        availableWidth -= getPaddingRight();

        // Height left after vertical padding. AT_MOST children are measured against it, and it is
        // the result for EXACTLY.
        int height = heightSize;
        height -= getPaddingTop();
        height -= getPaddingBottom();

        // The tops and lefts indicate the x,y coords where the child should be laid out
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int rowHeight = 0;

        int childCount = getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // checkLayoutParams rejects any other type, so addView swaps in FlowLayoutParams
                // and this cast holds for children added that way.
                FlowLayoutParams flp = (FlowLayoutParams) child.getLayoutParams();
                // measure into bigger space
                child.measure(MeasureSpec.makeMeasureSpec(availableWidth, MeasureSpec.AT_MOST),
                        (heightMode == MeasureSpec.AT_MOST ?
                                MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST) : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)));
                // get measured dims
                int childWidth = child.getMeasuredWidth();
                // The maximum runs over every child seen so far, not per row, so one tall child
                // sets the step for all later rows.
                rowHeight = Math.max(rowHeight, child.getMeasuredHeight() + flp.verticalMargin);
                // Wrap to the next row if the child exceeds the right boundary
                if (childLeft + childWidth > availableWidth) {
                    // With 300 px available, a horizontal margin of 1, no padding and three 120 px
                    // children, childLeft goes 0, then 121, then 242. Since 242 + 120 > 300, the
                    // third child wraps back to 0 and then moves childLeft to 121.
                    childLeft = getPaddingLeft();
                    childTop += rowHeight;
                }
                // Move the starting point for the next child
                childLeft += childWidth + flp.horizontalMargin;
            }
        }
        // Saved for onLayout, which does not measure again.
        this.rowHeight = rowHeight;
        // The reported width is always the full width the parent gave, not the width the children
        // use.
        int totalWidth = availableWidth + getPaddingLeft() + getPaddingRight();
        int totalHeight;
        switch (heightMode) {
            case MeasureSpec.UNSPECIFIED:
                totalHeight = childTop + rowHeight;
                break;
            case MeasureSpec.AT_MOST:
                // AT_MOST keeps the smaller value. With 400 px allowed and rows reaching 250, the
                // result is 250; rows reaching 500 give 400.
                if (childTop + rowHeight < height) {
                    totalHeight = childTop + rowHeight;
                } else {
                    totalHeight = height;
                }
                break;
            case MeasureSpec.EXACTLY:
                totalHeight = height;
                break;
            default:
                totalHeight = height;
        }
        setMeasuredDimension(totalWidth, totalHeight);

    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        // Every child gets margins of 1 px horizontally and 1 px vertically unless its params are
        // set in code.
        return new FlowLayoutParams(1, 1);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        // XML layout attributes are not read; the child always gets the default 1 by 1 margins.
        return new FlowLayoutParams(1, 1);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        // The given params are discarded rather than copied.
        return new FlowLayoutParams(1, 1);
    }


    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof FlowLayoutParams;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int childCount = this.getChildCount();
        // Here the wrap limit is the view's full width, while childLeft starts at the left
        // padding.
        int availableWidth = r - l;
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();

        for (int i = 0; i < childCount; i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() != GONE) {
                int childWidth = child.getMeasuredWidth();
                int childHeight = child.getMeasuredHeight();
                FlowLayoutParams lp = (FlowLayoutParams) child.getLayoutParams();
                // Wrap to the next row if the child exceeds the right boundary
                if (childLeft + childWidth > availableWidth) {
                    childLeft = this.getPaddingLeft();
                    // Uses the height saved by onMeasure, so rows here line up with the height
                    // that was measured.
                    childTop += this.rowHeight;
                }
                // Children keep their measured size; the vertical margin only affects the row
                // step.
                child.layout(childLeft, childTop, childLeft + childWidth, childTop + childHeight);
                // Move the starting point for the next child
                childLeft += childWidth + lp.horizontalMargin;
            }
        }
    }

    /**
     * Creates a single-line, ellipsized button with a clear icon on its right. Only its params and
     * touch handling are set, so the caller must add it to a layout.
     */
    public Button getButton() {
        final Button button = new Button(context);
        // Leaves 5 px after the button and adds 5 px to the row height.
        final FlowLayoutParams lp = new FlowLayoutParams(5, 5);
        button.setPadding(14, 2, 10, 2);
        button.setTextColor(ContextCompat.getColor(context, R.color.falcon_light_gray));
        button.setTextSize(16);
        button.setBackgroundColor(ContextCompat.getColor(context, R.color.SelectionBlue));
        button.setSingleLine(true);
        button.setEllipsize(TextUtils.TruncateAt.END);
        // The text ends up black because this call replaces the gray color set above.
        button.setTextColor(Color.BLACK);
        final Drawable drawable = ContextCompat.getDrawable(context, R.drawable.ic_clear_button);
        button.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);


        button.setLayoutParams(lp);

        button.setOnTouchListener(new View.OnTouchListener() {

            // Where the current press started, kept between the down and up events.
            private float downX;
            private float downY;

            @Override
            public boolean onTouch(final View v, MotionEvent event) {

                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getX();
                        downY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        final float upX = event.getX();
                        final float upY = event.getY();
                        /* Checks whether the up event happened on the clear drawable */
                        if (isTap(downX, upX, downY, upY)) {
                            // The icon area begins at width − right padding − icon width. For a
                            // 200 px button with 10 px padding and a 24 px icon, a tap counts only
                            // when x > 166.
                            if (event.getX() > button.getWidth() - button.getPaddingRight() - drawable.getIntrinsicWidth()) {
                                // The button is removed first, so its click listener runs after it
                                // has left the layout.
                                removeView(v);
                                button.callOnClick();
                            }

                        }
                        break;
                }
                // Returning false leaves the event to the button's own touch handling.
                return false;
            }
        });

        return button;
    }

    /**
     * Counts as a tap when neither axis moved more than 5 px. A move from 10 to 15 counts; a move
     * from 10 to 16 does not.
     */
    private boolean isTap(float startX, float endX, float startY, float endY) {
        float differenceX = Math.abs(startX - endX);
        float differenceY = Math.abs(startY - endY);

        return !(differenceX > 5 || differenceY > 5);
    }

    /**
     * Adds a fresh button's minimum height times items to width. With a 48 px minimum and 3 items
     * plus 20, the result is 164.
     */
    public float measureButtonSpan(int items, float width) {
        return getButton().getMinimumHeight() * items + width;
    }


    /**
     * Spacing for one child: horizontalMargin is added after the child in its row, and
     * verticalMargin is added to the row height.
     */
    public static class FlowLayoutParams extends ViewGroup.LayoutParams {
        public final int horizontalMargin;
        public final int verticalMargin;

        public FlowLayoutParams(int h, int v) {
            // Width and height are set to 0; the measure code does not read them.
            super(0, 0);
            horizontalMargin = h;
            verticalMargin = v;
        }
    }


}
