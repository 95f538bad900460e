/*
 * Wraps a note field with a More/Less toggle, inflated from a layout resource into this view. When
 * the field loses focus it collapses, and refreshText shows the toggle only if the note, or the
 * hint when the note is empty, overflows. Clicking the toggle switches between single-line and
 * multi-line display. Focus on the field hides the toggle.
 */
package com.ralrolix.falcon.falconphys.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.util.TextViewUtils;

public class ResizableTextLayout extends RelativeLayout {

    private final Context context;
    private View rootView;
    private TextView moreLessView;
    private EditText noteInput;
    private boolean expanded;
    /**
     * These static labels are shared by all instances and reloaded each time one is initialized.
     */
    private static String moreText;
    private static String lessText;

    public ResizableTextLayout(Context context) {
        super(context);
        this.context = context;
        initialize();
    }

    public ResizableTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initialize();
    }

    public void initialize() {
        rootView = LayoutInflater.from(context).inflate(R.layout.layout_resizable_text, this);
        noteInput = (EditText) rootView.findViewById(R.id.txt_note);
        moreLessView = (TextView) rootView.findViewById(R.id.more_less_for_txt_note);

        // The toggle stays hidden while editing; it reappears only through refreshText when focus
        // is lost.
        noteInput.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    moreLessView.setVisibility(GONE);
                }
                // lost focus
                else {
                    expanded = false;
                    // This is the only call to refreshText inside the class, so callers must call
                    // it after setting text or a hint.
                    refreshText();
                }
            }
        });

        moreText = context.getString(R.string.more);
        lessText = context.getString(R.string.less);

        moreLessView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the field first, so the label and line mode follow the new state.
                expanded = !expanded;
                setExpanded(expanded);
            }
        });
    }


    public void refreshText() {
        if (TextUtils.isEmpty(noteInput.getText().toString())) {
            // The note is empty
            if (!TextUtils.isEmpty(noteInput.getHint())) {
                // Use the hint instead
                applyText(noteInput.getHint().toString());
            } else {
                // Neither note nor hint: hide More/Less
                moreLessView.setVisibility(GONE);
            }
        } else {
            // A note is present
            applyText(noteInput.getText().toString());
        }
    }

    private void applyText(String str) {
        // The toggle's visibility depends only on this overflow check.
        boolean overflows = TextViewUtils.doesTextOverflow(moreLessView,noteInput, "", str, context);
        int visibility = (overflows) ? VISIBLE : GONE;
        moreLessView.setVisibility(visibility);
        setExpanded(expanded);
    }

    /**
     * Expanded shows the "less" label with multi-line text; collapsed shows the "more" label with
     * a single line.
     */
    private void setExpanded(boolean expanded) {
        if (expanded) {
            moreLessView.setText(lessText);
            noteInput.setSingleLine(false);
        } else {
            moreLessView.setText(moreText);
            noteInput.setSingleLine(true);
        }
    }

    public EditText getTextNote() {
        return noteInput;
    }

    public TextView getMoreLess() {
        return moreLessView;
    }

}
