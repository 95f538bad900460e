/*
 * Adds a label and an index to the timing data that TimedAction receives. The label stays null and
 * the index stays 0 until the setters are called.
 */
package com.ralrolix.falcon.falconphys.patients.form;

import com.ralrolix.falcon.falconphys.analytics.TimedAction;

public class FormItem extends TimedAction {
    private String label;
    private int index;

    public FormItem(double totalTimeInSeconds, String debugDescription) {
        super(totalTimeInSeconds, debugDescription);
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }
}
