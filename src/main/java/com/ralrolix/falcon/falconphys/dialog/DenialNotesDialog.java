/*
 * Collects free-text denial notes and hands them to a listener when the positive button is
 * pressed. The positive button is disabled when the dialog is shown, and a text watcher enables it
 * only while the trimmed text is non-empty and at most 210 characters long, stripping leading
 * whitespace as the user types. onCreateDialog reads title and button labels once, so the setters
 * must be called before the dialog is created.
 */
package com.ralrolix.falcon.falconphys.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ralrolix.falcon.falconphys.R;

import java.util.regex.Pattern;

/**
 * Dialog to allow for denial notes.
 */
public class DenialNotesDialog extends DialogFragment {

    private String title = "";
    private String positiveLabel = "OK";
    private String negativeLabel = "Cancel";
    /**
     * Set only through newInstance and kept in a field, not in the fragment arguments.
     */
    private DenialNotesListener listener;


    public interface DenialNotesListener {
        public void onDenialNotesSubmitted(String denialNotes);
    }

    public static DenialNotesDialog newInstance(DenialNotesListener listener) {
        DenialNotesDialog fragment = new DenialNotesDialog();
        fragment.setListener(listener);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {


        View view = View.inflate(getActivity(), R.layout.alert_deny_layout, null);
        final EditText editText = (EditText) view.findViewById(R.id.denial_notes);

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setView(view);
        // Declared final so the show listener and text watcher can refer to the dialog.
        final AlertDialog dialog;
        builder.setTitle(title)
                .setCancelable(true)
                .setPositiveButton(positiveLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        editText.clearFocus();
                        if (listener != null) {
                            // The raw text is passed on, so leading whitespace is already gone but
                            // trailing whitespace stays; for example, "abc " is submitted as "abc
                            // ".
                            listener.onDenialNotesSubmitted(editText.getText().toString());
                        }
                    }
                })
                .setNegativeButton(negativeLabel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                });

        // Create the AlertDialog object and return it
        final AlertDialog finalDialog = builder.create();
        dialog = finalDialog;

        dialog.setOnShowListener( new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                // getButton only returns the button once the dialog has been shown, which is why
                // the initial disable happens in onShow.
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }});

        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String temp = s.toString();

                // Example: typing " abc" matches the leading-whitespace pattern, so the field is
                // reset to "abc"; that fires the watcher again, and the second pass enables the
                // button. Text made only of spaces becomes empty.
                if(Pattern.compile("^[\\s].*").matcher(temp).find()) {
                    editText.setText(temp.trim());
                }else{
                    String inputText = temp.trim();
                    // Example: 210 characters after trimming enables the button, and 211 disables
                    // it.
                    if (TextUtils.isEmpty(inputText) || (inputText != null && inputText.length() > 210)) {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
                    } else {
                        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                    }
                }
            }
        });

        return dialog;
    }


    private void setListener(DenialNotesListener listener) {
        this.listener = listener;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPositiveLabel(String label) {
        positiveLabel = label;
    }

    public void setNegativeLabel(String label) {
        negativeLabel = label;
    }
}
