/*
 * Mutable state for one landing-page row, changed in place as its data loads. It is Serializable
 * so the row state can be saved or passed along.
 */
package com.ralrolix.falcon.falconphys.model.viewmodel;

import java.io.Serializable;

/**
 * One option of the landing page: its label, its count, and whether it is loading, shows its count
 * and can be tapped.
 */
public class LandingOption implements Serializable {
    /**
     * Fixed at construction and the only final field; every other field can change after creation.
     */
    private final String label;
    private int count;
    private boolean loading;
    private boolean showCount;
    /**
     * Starts true, so a new option can be tapped until setEnabled(false) is called. Its count
     * starts at 0, and loading and showCount start false.
     */
    private boolean enabled = true;

    public LandingOption(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean shouldShowCount() {
        return showCount;
    }

    public void setShowCount(boolean showCount) {
        this.showCount = showCount;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
