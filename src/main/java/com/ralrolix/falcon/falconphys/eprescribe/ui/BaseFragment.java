/*
 * Gives ePrescribe fragments no-op hooks for loading data, showing an error and toggling a loading
 * state, plus a dataLoaded flag that subclasses set and later read in loadData.
 */
package com.ralrolix.falcon.falconphys.eprescribe.ui;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {

    private boolean dataLoaded;

    public void loadData() {
        // no-op by default
    }

    public void showError(String message) {
        // no-op by default
    }

    public void showLoading(boolean isLoading) {
        // no-op by default
    }

    public void setDataLoaded(boolean dataLoaded) {
        this.dataLoaded = dataLoaded;
    }

    /**
     * Package-private, so only classes in this ui package can read the flag, while any caller can
     * set it.
     */
    boolean getDataLoaded() {
        return this.dataLoaded;
    }

}
