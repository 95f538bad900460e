/*
 * Shows the settings screen by hosting a SettingsFragment in the container and making the action
 * bar visible.
 */
package com.ralrolix.falcon.falconphys.login;

import android.os.Bundle;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.login.fragment.SettingsFragment;

public class SettingsActivity extends FLCNBaseNavigationActivity {

    public static final String TAG = SettingsActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getActionBar() != null) {
            getActionBar().show();
        }
        // On recreation the fragment manager restores the fragment itself, so adding it only on a
        // fresh start avoids a duplicate.
        if (savedInstanceState == null) {
            SettingsFragment settingsFragment = new SettingsFragment();
            getFragmentManager().beginTransaction().addToBackStack(TAG).add(R.id.container, settingsFragment, TAG).commit();
        }

    }

}
