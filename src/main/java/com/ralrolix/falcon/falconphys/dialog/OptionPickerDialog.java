/*
 * Shows a list of strings from an array resource and reports the tapped position and its string to
 * a listener. newInstance turns the resource into a string array stored in the fragment arguments,
 * and onCreateDialog reads it back into options, which the click handler then indexes.
 * setShowTitle must be called before the dialog is created, because its value is read only there.
 */
package com.ralrolix.falcon.falconphys.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.ralrolix.falcon.falconphys.R;

public class OptionPickerDialog extends DialogFragment {
    private String[] options;
    private final String title = "";
    private OptionSelectedListener listener;
    private boolean showTitle = true;
    private final int gravity = Gravity.CENTER;

    public interface OptionSelectedListener {
        public void onOptionSelected(int index, String value);
    }

    public static OptionPickerDialog newInstance(Context c, int options,
                                                 OptionSelectedListener listener) {
        String[] opts;
        // A resource id of 0 gives an empty list instead of a resource lookup.
        if (options != 0 ) {
            opts = c.getResources().getStringArray(options);
        } else {
            opts = new String[0];
        }
        Bundle bundle = new Bundle();
        bundle.putStringArray("options", opts);
        OptionPickerDialog dialog = new OptionPickerDialog();
        dialog.setArguments(bundle);
        dialog.setListener(listener);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(final Bundle savedInstanceState) {
        // options is filled here, before any click can happen, so the click handler always finds
        // the array.
        options = getArguments().getStringArray("options");

        // Each row uses row_item, and the adapter relies on that layout having a TextView with id
        // tv.
        ArrayAdapter<String> optionsAdapter = new ArrayAdapter<String>(getActivity(), R.layout.row_item, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                if (convertView != null) {
                    // Recycled rows are centered before super.getView binds the new text.
                    TextView tv = ((TextView)convertView.findViewById(R.id.tv));
                    tv.setGravity(Gravity.CENTER);
                }
                return super.getView(position, convertView, parent);
            }
        };

        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setAdapter(optionsAdapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int option) {
                        if (listener != null) {
                            // The click position is the adapter position, so it indexes the same
                            // array the adapter shows.
                            listener.onOptionSelected(option, options[option]);
                        }
                    }
                });

        final Dialog dialog = builder.create();
        if (!showTitle) {
            // Applied after create but before the dialog is shown, which is when the window
            // feature still takes effect.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }

        return dialog;
    }

    public void setShowTitle(boolean showTitle) {
        this.showTitle = showTitle;
    }

    private void setListener(OptionSelectedListener listener) {
        this.listener = listener;
    }
}
