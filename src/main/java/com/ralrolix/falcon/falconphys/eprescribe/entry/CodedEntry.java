/*
 * Adds an integer code and a text label to a timed action, passing the timestamp and action to
 * TimedAction and exposing both extra values read-only.
 */
package com.ralrolix.falcon.falconphys.eprescribe.entry;

import com.ralrolix.falcon.falconphys.analytics.TimedAction;

public class CodedEntry extends TimedAction {

    private int code;
    private String label;

    public CodedEntry(double timestamp, String action, int code, String label) {
        super(timestamp, action);
        this.code = code;
        this.label = label;
    }

    public int getCode() {
        return code;
    }

    public String getLabel() {
        return label;
    }

}
