package com.ralrolix.falcon.falconphys.nav;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ralrolix.falcon.falconphys.R;

/**
 * The navigation drawer of the app's top-level screens, inside the DrawerLayout of
 * activity_flcnbase_navigation.
 */
public class NavigationDrawerFragment extends Fragment {

    /**
     * Told of the item the user picks.
     */
    public interface NavigationDrawerCallbacks {
        void onNavigationDrawerItemSelected(int position);
    }

    private NavigationDrawerCallbacks callbacks;
    private DrawerLayout drawerLayout;
    private View fragmentContainerView;
    private ListView drawerListView;
    private boolean drawerIndicatorEnabled = true;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (activity instanceof NavigationDrawerCallbacks)
            callbacks = (NavigationDrawerCallbacks) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        drawerListView = (ListView) inflater.inflate(R.layout.fragment_navigation_drawer, container, false);
        drawerListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectItem(position);
            }
        });
        return drawerListView;
    }

    public void setUp(int fragmentId, DrawerLayout drawerLayout) {
        this.fragmentContainerView = getActivity().findViewById(fragmentId);
        this.drawerLayout = drawerLayout;
    }

    private void selectItem(int position) {
        if (drawerLayout != null)
            drawerLayout.closeDrawer(fragmentContainerView);
        if (callbacks != null)
            callbacks.onNavigationDrawerItemSelected(position);
    }

    public boolean isDrawerOpen() {
        return drawerLayout != null && drawerLayout.isDrawerOpen(fragmentContainerView);
    }

    public void setDrawerIndicatorEnabled(boolean enabled) {
        drawerIndicatorEnabled = enabled;
    }

    public void setDrawerEnabled(boolean enabled) {
        if (drawerLayout != null)
            drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED
                    : DrawerLayout.LOCK_MODE_LOCKED_CLOSED, Gravity.START);
    }
}
