/*
 * Opens the landing page by placing a LandingFragment into the base activity's container view,
 * tagged with this class's simple name.
 */
package com.ralrolix.falcon.falconphys.login;

import android.os.Bundle;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.base.FLCNBaseNavigationActivity;
import com.ralrolix.falcon.falconphys.login.fragment.LandingFragment;

/**
 * The landing page: hosts LandingFragment under the navigation drawer.
 */
public class LandingActivity extends FLCNBaseNavigationActivity {

    public static final String TAG = LandingActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Adds only on a fresh start; after a recreation the fragment manager restores the old
        // fragment, and adding again would stack a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().add(R.id.container, new LandingFragment(), TAG).commit();
        }
    }
}
