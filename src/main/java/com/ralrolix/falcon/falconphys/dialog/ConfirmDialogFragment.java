/*
 * Builds a two-button AlertDialog from fields set through its setters. Because the fields are read
 * only in onCreateDialog, the setters must be called before the fragment is shown. The positive
 * button calls the ConfirmListener. The negative button calls an optional click listener and then
 * closes the dialog.
 */
package com.ralrolix.falcon.falconphys.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A confirmation dialog fragment to show OK/Cancel. Allows customization of
 * actions to take when OK is pressed and negative button.
 */
public class ConfirmDialogFragment extends DialogFragment {
    /**
     * Empty title and message by default, and the labels default to OK and Cancel.
     */
    private String title = "";
    private String message = "";
    private ConfirmListener listener;
    private String positiveText = "OK";
    private String negativeText = "Cancel";
    private DialogInterface.OnClickListener negativeListener;
/**
 * Creates a dialog notifying the given listener on confirmation
 */
    public static ConfirmDialogFragment newInstance(ConfirmListener listener) {
        // The fragment is built with its listener only; title, message and labels keep their
        // defaults until set.
        ConfirmDialogFragment f = new ConfirmDialogFragment();
        f.setListener(listener);
        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
              builder.setTitle(title)
                .setCancelable(true)
                .setMessage(message)
                .setPositiveButton(positiveText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener the positive button only closes the dialog, which
                        // AlertDialog does on its own after a button click.
                        if (listener != null)
                            listener.onConfirm();

                    }
                }).setNegativeButton(negativeText, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (negativeListener != null) {
                            negativeListener.onClick(dialog, which);
                        }
                        // The dialog closes after the optional listener has run.
                        dialog.dismiss();
                    }
                });
        return builder.create();
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    public void setPositiveText(String positiveText) {
        this.positiveText = positiveText;
    }

    public void setNegativeText(String negativeText) {
        this.negativeText = negativeText;
    }

    public void setNegativeListener(DialogInterface.OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public interface ConfirmListener {
        /**
         * Action to take when positive of confirmation dialog is clicked
         */
        public void onConfirm();
    }
}
