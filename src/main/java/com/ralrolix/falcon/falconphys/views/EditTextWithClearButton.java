/*
 * Keeps an end-side clear icon in step with the field's text. A text watcher shows the icon while
 * the field holds text and removes it when the field is empty. The touch handler treats a finger
 * lifted over the icon's strip as a request to empty the field, which in turn fires the watcher.
 * One drawable, loaded in the constructor, serves both paths.
 */
package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.ralrolix.falcon.falconphys.R;

/**
 * An EditText that shows a clear button at its end while it holds text; tapping it empties the field.
 */
public class EditTextWithClearButton extends EditText {

    private final Drawable clearButton;

    public EditTextWithClearButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        clearButton = ContextCompat.getDrawable(context, R.drawable.ic_clear_button);
        // setCompoundDrawables draws each drawable within its own bounds, so the icon needs bounds
        // set here or it would not show.
        clearButton.setBounds(0, 0, clearButton.getIntrinsicWidth(), clearButton.getIntrinsicHeight());
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateClearButton();
            }
        });
        // Text set from the layout attributes arrives in super() before the watcher exists, so the
        // icon state is set once by hand.
        updateClearButton();
    }

    private void updateClearButton() {
        Drawable[] drawables = getCompoundDrawables();
        // Only slot 2, the right side, changes; the other three compound drawables are passed back
        // as they were.
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearButton : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: a width of 400, right padding of 16 and an icon 48 wide give a hit strip of x
        // above 336. The slot-2 check keeps that strip ordinary while the icon is hidden.
        // Returning true keeps super from also handling the lift.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getPaddingRight() - clearButton.getIntrinsicWidth()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
