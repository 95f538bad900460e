/*
 * Input filter that checks each insertion against a regex.
 */
package com.ralrolix.falcon.falconphys.util;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Drops typed text that does not match the pattern as a whole.
 */
public class RegexInputFilter implements InputFilter {
    private final String pattern;

    public RegexInputFilter(String pattern) {
        this.pattern = pattern;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        CharSequence typed = source.subSequence(start, end);
        // Empty insertions, such as deletions, pass. Only the inserted text is matched, so with
        // "[0-9]+" pasting "1a" is dropped whole. Null keeps the edit and an empty string discards
        // it.
        return typed.length() == 0 || typed.toString().matches(pattern) ? null : "";
    }
}
