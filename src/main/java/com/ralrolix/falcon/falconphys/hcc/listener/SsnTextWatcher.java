/*
 * Formats an SSN field as the user types, inserting a dash after the third and fifth digits.
 * Deleting the digit that follows a dash removes that dash as well. Any text shorter than 11
 * characters, which is nine digits plus two dashes, is flagged with an error.
 */
package com.ralrolix.falcon.falconphys.hcc.listener;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class SsnTextWatcher implements TextWatcher {

    private boolean lastCharWasDash;
    private EditText editText;

    public SsnTextWatcher(EditText editText) {
        this.editText = editText;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {

        // Records whether the character just before the edit point is a dash; formatSsn uses it to
        // tell a backspace that reaches a dash from typing a new digit.
        if (i > 0) {
            lastCharWasDash = "-".equals(charSequence.subSequence(i - 1, i).toString());
        }

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // The listener is detached while setText runs, otherwise the rewrite would trigger
        // afterTextChanged again.
        editText.removeTextChangedListener(this);
        int position = editText.getSelectionStart();
        String formattedString = formatSsn(editable);
        editText.setText(formattedString);
        // Shifts the cursor by the number of characters added or removed: typing 4 after 123 gives
        // 123-4 and moves the cursor from 4 to 5.
        editText.setSelection(position + (formattedString.length() - editable.length()));

        if (lastCharWasDash) {
            lastCharWasDash = false;
        }

        editText.addTextChangedListener(this);

        if (editText.getText().toString().length() > 0 && editText.getText().toString().length() < 11) {
            editText.setError("SSN should be 9 digits");
        } else
            editText.setError(null);
    }

    private String formatSsn(CharSequence input) {
        StringBuilder ssnBuilder = new StringBuilder();

        if (input.length() == 4 || input.length() == 7) {
            if (!lastCharWasDash) {
                CharSequence ssn = input.subSequence(0, input.length() - 1) + "-" + input.charAt(input.length() - 1);
                ssnBuilder.append(ssn);
            } else {
                CharSequence ssn = input.subSequence(0, input.length() - 1);
                ssnBuilder.append(ssn);
            }
        } else {
            ssnBuilder.append(input);
        }
        return ssnBuilder.toString();
    }
}
