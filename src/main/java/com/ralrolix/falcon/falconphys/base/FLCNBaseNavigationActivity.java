/*
 * Adds a navigation drawer on top of the base activity. onCreate replaces the base layout with the
 * drawer layout, connects the NavigationDrawerFragment to the DrawerLayout and hides the action
 * bar. While the drawer is open, no options menu items are inflated. The home button opens or
 * closes the drawer instead of going back. Subclasses that want the action bar call
 * configureActionBar, which also turns off the drawer indicator.
 */
package com.ralrolix.falcon.falconphys.base;

import android.app.ActionBar;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;

import com.ralrolix.falcon.falconphys.R;
import com.ralrolix.falcon.falconphys.nav.NavigationDrawerFragment;

public class FLCNBaseNavigationActivity extends FLCNBaseActivity {

    private NavigationDrawerFragment navigationDrawer;
    private DrawerLayout drawerLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Replaces the layout set in super.onCreate, and must come before findFragmentById and
        // findViewById because both fragment and drawer live only in this layout.
        setContentView(R.layout.activity_flcnbase_navigation);

        navigationDrawer = (NavigationDrawerFragment)
                getFragmentManager().findFragmentById(R.id.navigation_drawer);
        drawerLayout = (DrawerLayout) findViewById(R.id.navigation_drawer_layout);
        // The drawer fragment needs both its own id and the DrawerLayout to wire its toggle.
        navigationDrawer.setUp(R.id.navigation_drawer, drawerLayout);

        if (getActionBar() != null) {
            // The bar stays hidden until a subclass calls configureActionBar.
            getActionBar().hide();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if (navigationDrawer != null && !navigationDrawer.isDrawerOpen()) {
            // Only show items in the action bar relevant to this screen
            // if the drawer is not showing.
            getMenuInflater().inflate(R.menu.menu_main, menu);
            restoreActionBar();
            return true;
        }
        // With the drawer open, nothing is inflated, so the bar shows no screen-specific items.
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            return true;
        } else if(id == android.R.id.home) {
            // Toggle the drawer
            if (drawerLayout.isDrawerOpen(Gravity.START)) {
                drawerLayout.closeDrawer(Gravity.START);
            } else {
                drawerLayout.openDrawer(Gravity.START);
            }
            return true;
        }
        // Home is handled above, so the base class's home-as-back mapping is never reached from
        // here.
        return super.onOptionsItemSelected(item);
    }

    public NavigationDrawerFragment getNavigationDrawer() {
        return navigationDrawer;
    }

    protected void configureActionBar() {
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.show();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setHomeButtonEnabled(true);
        }
        // Hide the navigation drawer's indicator.
        if(getNavigationDrawer() != null) {
            // Disabling the indicator leaves the plain up arrow in the action bar.
            getNavigationDrawer().setDrawerIndicatorEnabled(false);
        }
    }


    protected DrawerLayout getDrawerLayout() {
        return drawerLayout;
    }
}
