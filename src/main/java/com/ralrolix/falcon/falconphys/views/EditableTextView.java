/*
 * Tracks whether the field is being edited, apart from plain focus. The flag becomes true only
 * when the view gains focus while edits are allowed. enableEdit and disableEdit set the editable
 * flag together with focusability, so they decide whether a later focus request can land at all.
 * The state methods set or clear the edit flag directly; makeReadOnly also disables the view.
 */
package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

/**
 * A text field the e-prescription screens switch between display and edit: it is in edit mode
 * while the user edits it (focused and editable), and isInEditMode reports that state.
 */
public class EditableTextView extends EditText {
    private boolean editMode;
    private boolean editable = true;
    private boolean appendTextOnEdit;
    private boolean persistPreviousText;
    private View parent;

    public EditableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean isInEditMode() {
        return editMode;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        // The flag is set before super so that focus listeners called from the superclass already
        // see the new state.
        editMode = focused && editable;
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        if (editMode && appendTextOnEdit) {
            // Moves the cursor to the end, so typing adds to the existing text.
            setSelection(length());
        }
    }

    public void enableEdit() {
        editable = true;
        setEnabled(true);
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void disableEdit() {
        editable = false;
        // Ends any edit in progress; unlike makeReadOnly, this leaves the view enabled.
        editMode = false;
        setFocusable(false);
        setFocusableInTouchMode(false);
    }

    public void makeReadOnly() {
        disableEdit();
        setEnabled(false);
    }

    public void finishEdit() {
        editMode = false;
        // The flag is cleared first; losing focus then runs onFocusChanged, which also yields
        // false.
        clearFocus();
    }

    public void refreshDisplay() {
        setCursorVisible(editable);
    }

    public void showEditingState() {
        editMode = true;
        // If the request moves focus here, onFocusChanged recomputes the flag as focused &&
        // editable; if focus does not move, the flag set above stands.
        requestFocus();
    }

    public void showNormalState() {
        editMode = false;
    }

    /** A whole number from 1 to Integer.MAX_VALUE. */
    public boolean isValidValue(String value) {
        // Example: "007" passes as 7 and "0" fails the pattern. "2147483648" matches the pattern
        // but fails the range check. At most ten significant digits follow the leading zeros, so
        // parseLong cannot overflow.
        return value != null && value.matches("0*[1-9]\\d{0,9}") && Long.parseLong(value) <= Integer.MAX_VALUE;
    }

    public void setAppendTextOnEdit(boolean appendTextOnEdit) {
        this.appendTextOnEdit = appendTextOnEdit;
    }

    public void setPersistPreviousText(boolean persistPreviousText) {
        this.persistPreviousText = persistPreviousText;
    }

    public void setParent(View parent) {
        this.parent = parent;
    }
}
