/*
 * Holds a section title and a list of item strings alongside the TimedAction timing data. The list
 * reference is stored and returned as given, so changes a caller makes show through; both fields
 * are null until set.
 */
package com.ralrolix.falcon.falconphys.patients.form;

import com.ralrolix.falcon.falconphys.analytics.TimedAction;

import java.util.List;

public class FormSection extends TimedAction {
    private String title;
    private List<String> items;

    public FormSection(double totalTimeInSeconds, String debugDescription) {
        super(totalTimeInSeconds, debugDescription);
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<String> getItems() {
        return items;
    }

    public String getTitle() {
        return title;
    }
}
